// Stand-in for Google Mobile Ads (not part of the real SDK): the switch tests use and the timing
// shared by the stand-in ad classes of this package tree.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class StandIn {

    private static volatile boolean loadsFail;

    private StandIn() {
    }

    /** While set, every ad load started afterwards fails with a no-fill LoadAdError. */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** Answers a load on the main looper: {@code loaded} runs, or {@code failed} gets the error. */
    public static void answerLoad(Runnable loaded, Consumer<LoadAdError> failed) {
        boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                failed.accept(new LoadAdError("No fill."));
            } else {
                loaded.run();
            }
        });
    }

    /** Shows a full-screen ad: reports it shown, then dismissed, on the main looper. */
    public static void show(FullScreenContentCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onAdShowedFullScreenContent);
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
