// Stand-in for com.google.android.gms.ads.AdActivity (Google Mobile Ads): the app only tests for it.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
