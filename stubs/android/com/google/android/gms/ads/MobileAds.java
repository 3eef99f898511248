// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("Ads", "Mobile Ads stand-in initialised for " + context.getPackageName());
    }
}
