// Stand-in for com.google.android.gms.ads.nativead.NativeAdOptions (Google Mobile Ads): only what
// the app calls. The stand-in draws no AdChoices icon, so the placement is not kept.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;

    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
