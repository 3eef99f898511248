/*
 * Logging entry points that only null-check their arguments and produce no output. The $default
 * variants fill in the tag "LorbeLix" when a caller leaves it out.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class Log {
    public static final void logInfo(String message, String tag) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    /**
     * If bit value 2 is set in mask, tag was left out and "LorbeLix" is used instead.
     */
    public static void logInfo$default(String message, String tag, int mask, Object marker) {
        logInfo(message, (mask & 2) != 0 ? "LorbeLix" : tag);
    }

    public static final void logWarning(String message, String tag) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    public static void logWarning$default(String message, String tag, int mask, Object marker) {
        // Same mask rule as logInfo$default: a mask of 2 picks "LorbeLix", and a mask of 0 keeps
        // the given tag.
        logWarning(message, (mask & 2) != 0 ? "LorbeLix" : tag);
    }
}
