// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads): only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}
