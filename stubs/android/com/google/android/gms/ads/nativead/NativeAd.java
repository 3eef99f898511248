// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads): only what the app
// calls. An ad for the requested unit, with a headline, body, call to action, icon and main image;
// a click on its view reports clicked, then opened, to the loader's AdListener.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {

    private final String adUnitId;
    private AdListener listener;

    /** Made by the stand-in AdLoader for the unit it loads. */
    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getBody() {
        return "Ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFFFF8F00);
            }
        };
    }

    public MediaContent getMediaContent() {
        return () -> new ColorDrawable(0xFF3949AB);
    }

    public void performClick(Bundle clickData) {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
        }
    }

    public void destroy() {
        listener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
