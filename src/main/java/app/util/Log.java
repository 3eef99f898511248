package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class Log {
    /**
     * Checks only that the arguments are non-null; nothing is written anywhere.
     */
    public static final void profilePic(String message, String tag) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    /**
     * If bit value 2 is set in mask, tag was left out and "LorbeLix" is used instead.
     */
    public static void profilePic$default(String message, String tag, int mask, Object marker) {
        profilePic(message, (mask & 2) != 0 ? "LorbeLix" : tag);
    }

    public static final void layout(String message, String tag) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    public static void layout$default(String message, String tag, int mask, Object marker) {
        layout(message, (mask & 2) != 0 ? "LorbeLix" : tag);
    }
}
