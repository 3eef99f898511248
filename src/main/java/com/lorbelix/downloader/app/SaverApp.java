/*
 * Sets up process-wide services when the application starts and keeps the ad pacing state the rest
 * of the app reads. onCreate stores the instance and a Room database in static fields reached
 * through Companion, whose getters throw if read before being set, then starts analytics, activity
 * tracking, mobile ads and remote config, and sends a report. initRemoteConfig loads the saved ad
 * limits and ad settings from AppPrefs, then fetches remote values on a background thread.
 * applyRemoteConfig writes those values to AppPrefs and reloads the fields from there, and the two
 * should-show methods count calls against the limits.
 */
package com.lorbelix.downloader.app;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorbelix.downloader.app.ad.Ads;
import com.lorbelix.downloader.app.db.AppDatabase;

import com.google.firebase.ktx.Firebase;

import java.util.Locale;
import java.util.concurrent.Executors;

import com.google.firebase.remoteconfig.ktx.RemoteConfigKt;

import app.report.ActivityTracker;
import app.report.AppReport;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.tasks.Task;

import kotlin.text.StringsKt;

import app.util.AnalyticsLogger;
import app.util.AppPrefs;
import app.util.Log;

public final class SaverApp extends Application {

    /**
     * Both are set once in onCreate through Companion. Read them through Companion.getDb and
     * Companion.getApp, which throw instead of returning null before that.
     */
    public static AppDatabase database;
    public static SaverApp app;
    public static final Companion Companion = new Companion(null);
    /**
     * These live data holders are static, so they outlive any activity and are shared by every
     * caller of the accessors below. Nothing in this class posts values to them.
     */
    private static final MutableLiveData<String> taskKey = new MutableLiveData<>();
    private static final MutableLiveData<String> clipboardLink = new MutableLiveData<>();
    private FirebaseRemoteConfig firebaseConfig;
    /**
     * Call counters for the two should-show methods. They start at 0 on each process start and,
     * unlike the limits, are never saved.
     */
    private int returnAdCounter;
    private int downloadAdCounter;
    /**
     * Both limits start at 3 and are replaced in initRemoteConfig, first by the stored values and
     * later by the fetched ones. The listener writes them on its own thread, and the main thread
     * reads them.
     */
    private volatile int returnTimesLimit = 3;
    private volatile int lorbelixTimesLimit = 3;
    /**
     * Written by the remote config listener thread and read elsewhere, so it is volatile like the
     * limits.
     */
    private volatile Ads ads;

    public static final MutableLiveData<String> taskKeyLiveData() {
        return taskKey;
    }

    public static final MutableLiveData<String> clipboardLinkLiveData() {
        return clipboardLink;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has run setApp.
         * The throw null after it is never reached.
         */
        public final SaverApp getApp() {
            SaverApp saverApp = SaverApp.app;
            if (saverApp != null) {
                return saverApp;
            }
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }

        public final void setApp(SaverApp saverApp) {
            Intrinsics.checkNotNullParameter(saverApp, "<set-?>");
            SaverApp.app = saverApp;
        }

        public final AppDatabase getDb() {
            AppDatabase appDatabase = SaverApp.database;
            if (appDatabase != null) {
                return appDatabase;
            }
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }

        public final void setDb(AppDatabase appDatabase) {
            Intrinsics.checkNotNullParameter(appDatabase, "<set-?>");
            SaverApp.database = appDatabase;
        }

        public final MutableLiveData<String> getTaskKeyLiveData() {
            return SaverApp.taskKeyLiveData();
        }

        public final MutableLiveData<String> getClipboardLinkLiveData() {
            return SaverApp.clipboardLinkLiveData();
        }
    }

    /**
     * The stored limits and ads are loaded first, so the counters work before any fetch completes.
     * FirebaseApp is initialized before the remote config instance is obtained.
     */
    private final void initRemoteConfig() {
        returnTimesLimit = AppPrefs.INSTANCE.getAdReturnTime();
        lorbelixTimesLimit = AppPrefs.INSTANCE.getAdDownloadTime();
        ads = AppPrefs.INSTANCE.getAdConfig();
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig config = RemoteConfigKt.getRemoteConfig(Firebase.INSTANCE);
        firebaseConfig = config;
        if (config != null) {
            // The listener runs on a newly created single-thread executor, not the main thread,
            // which is why the fields it writes are volatile.
            config.fetchAndActivate().addOnCompleteListener(Executors.newSingleThreadExecutor(), task -> applyRemoteConfig(this, task));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseConfig");
            throw null;
        }
    }

    /**
     * An unsuccessful fetch changes nothing, so the values loaded in initRemoteConfig stay in
     * force. On success, each value is saved through AppPrefs and read back, so the fields hold
     * whatever AppPrefs makes of the raw string.
     */
    private static final void applyRemoteConfig(SaverApp saverApp, Task task) {
        Intrinsics.checkNotNullParameter(saverApp, "saverApp");
        if (task.isSuccessful()) {
            FirebaseRemoteConfig config = saverApp.firebaseConfig;
            if (config == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firebaseConfig");
                throw null;
            }
            String returnTimesValue = config.getString("return_times");
            Intrinsics.checkNotNullExpressionValue(returnTimesValue, "firebaseConfig.getString(\"return_times\")");
            Log.logInfo(Intrinsics.stringPlus("RemoteConfig return_times ", returnTimesValue), "LorbeLix_AD");
            AppPrefs.INSTANCE.setAdReturnTime(returnTimesValue);
            saverApp.returnTimesLimit = AppPrefs.INSTANCE.getAdReturnTime();
            FirebaseRemoteConfig config2 = saverApp.firebaseConfig;
            if (config2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firebaseConfig");
                throw null;
            }
            String lorbelixTimesValue = config2.getString("lorbelix_times");
            Intrinsics.checkNotNullExpressionValue(lorbelixTimesValue, "firebaseConfig.getString(\"lorbelix_times\")");
            Log.logInfo(Intrinsics.stringPlus("RemoteConfig lorbelix_times ", lorbelixTimesValue), "LorbeLix_AD");
            AppPrefs.INSTANCE.setAdDownloadTime(lorbelixTimesValue);
            saverApp.lorbelixTimesLimit = AppPrefs.INSTANCE.getAdDownloadTime();
            FirebaseRemoteConfig config3 = saverApp.firebaseConfig;
            if (config3 != null) {
                String adsValue = config3.getString("lorbelix_ads");
                Intrinsics.checkNotNullExpressionValue(adsValue, "firebaseConfig.getString(\"lorbelix_ads\")");
                Log.logInfo(Intrinsics.stringPlus("RemoteConfig\n ", adsValue), "LorbeLix_AD");
                // A blank lorbelix_ads string keeps the current ads and is not saved, while both
                // limits above have already been updated.
                if (StringsKt.isBlank(adsValue)) {
                    return;
                }
                AppPrefs.INSTANCE.setAdConfig(adsValue);
                saverApp.setAds(AppPrefs.INSTANCE.getAdConfig());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("firebaseConfig");
            throw null;
        }
    }

    public final Ads getAds() {
        return this.ads;
    }

    public final void setAds(Ads ads) {
        this.ads = ads;
    }

    // True on the first call and then on every lorbelixTimesLimit-th call
    public final boolean shouldShowDownloadAd() {
        // For example, with a limit of 3, calls 1 to 5 return true, false, false, true, false.
        // AppPrefs gives no limit below 1, which the modulo needs.
        int counter = this.downloadAdCounter;
        boolean show = counter % this.lorbelixTimesLimit == 0;
        this.downloadAdCounter = counter + 1;
        return show;
    }

    // True on the first call and then on every returnTimesLimit-th call
    public final boolean shouldShowReturnAd() {
        // With a limit of 2, calls 1 to 4 return true, false, true, false. The counter grows by
        // one on every call, whatever the result.
        int counter = this.returnAdCounter;
        boolean show = counter % this.returnTimesLimit == 0;
        this.returnAdCounter = counter + 1;
        return show;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Companion.setApp(this);
        // setApp runs first and setDb next, so both are available to everything started later in
        // this method.
        AppDatabase appDatabase = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "ig_saver_db.db").build();
        Intrinsics.checkNotNullExpressionValue(appDatabase, "databaseBuilder(\n            applicationContext, AppDatabase::class.java, \"ig_saver_db.db\"\n        ).build()");
        Companion.setDb(appDatabase);
        AnalyticsLogger.getAnalytics().setUserProperty("country", Locale.getDefault().getCountry());
        ActivityTracker.INSTANCE.registerCallbacks();
        // Ads start before the remote settings arrive, so the ads field holds the stored settings
        // until a successful fetch replaces them.
        MobileAds.initialize(this);
        initRemoteConfig();
        AppReport.INSTANCE.sendReport();
    }

    @Override
    public void onTerminate() {
        ActivityTracker.INSTANCE.unregisterCallbacks();
        super.onTerminate();
    }
}
