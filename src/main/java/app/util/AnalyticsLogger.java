/*
 * Sends "download_fail" events to Firebase Analytics. The single analytics instance is obtained
 * once, at class load, from the app object, and is also exposed to other callers. Each event
 * carries a shortened link and the given reason.
 */
package app.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorbelix.downloader.app.SaverApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class AnalyticsLogger {

    private static final FirebaseAnalytics analytics;

    static {
        FirebaseAnalytics getInstance = FirebaseAnalytics.getInstance(SaverApp.Companion.getApp());
        Intrinsics.checkNotNullExpressionValue(getInstance, "getInstance(SaverApp.app)");
        analytics = getInstance;
    }

    public static final void logDownloadFail(String url, String reason) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(reason, "reason");
        if (StringsKt.isBlank(url)) {
            url = "";
        } else {
            try {
                Matcher matcher = Pattern.compile("(http(s)?)?(://)?.*?/.*?/").matcher(url);
                matcher.find();
                url = matcher.group();
            } catch (Exception e) {
                // no match: the whole url is logged
            }
        }
        Bundle params = new Bundle();
        params.putString("web_link", url);
        params.putString("reason", reason);
        analytics.logEvent("download_fail", params);
    }

    public static final FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
