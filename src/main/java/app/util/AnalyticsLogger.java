package app.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorbelix.downloader.app.SaverApp;

import kotlin.Unit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class AnalyticsLogger {

    private static final FirebaseAnalytics analytics;

    static {
        // Runs on first use of this class, so the app instance must already exist by then.
        FirebaseAnalytics getInstance = FirebaseAnalytics.getInstance(SaverApp.Companion.getApp());
        Intrinsics.checkNotNullExpressionValue(getInstance, "getInstance(SaverApp.app)");
        analytics = getInstance;
    }

    public static final void logDownloadFail(String str, String history) {
        Intrinsics.checkNotNullParameter(str, "url");
        Intrinsics.checkNotNullParameter(history, "reason");
        // A blank url is logged as an empty string.
        if (StringsKt.isBlank(str)) {
            str = "";
        } else {
            try {
                Matcher matcher = Pattern.compile("(http(s)?)?(://)?.*?/.*?/").matcher(str);
                matcher.find();
                str = matcher.group();
            } catch (Exception e) {
                // no match: the whole url is logged
            }
        }
        FirebaseAnalytics firebaseAnalytics = analytics;
        Bundle history2 = new Bundle();
        history2.putString("web_link", str);
        history2.putString("reason", history);
        Unit method = Unit.INSTANCE;
        // Logs a "download_fail" event with the "web_link" and "reason" parameters.
        firebaseAnalytics.logEvent("download_fail", history2);
    }

    public static final FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
