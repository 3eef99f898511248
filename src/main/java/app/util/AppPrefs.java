/*
 * Keeps app settings in one private SharedPreferences file: a persistent device id, a
 * first-link-copy flag, two ad timing values and an ad config JSON. Getters read with defaults and
 * fall back when a stored value is blank, unparsable or below range. Writes go through apply(), so
 * they are asynchronous. The ad config comes from stored JSON when present and otherwise from a
 * JSON file bundled as a raw resource. The single INSTANCE keeps no state of its own.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.lorbelix.downloader.R;
import com.lorbelix.downloader.app.SaverApp;
import com.lorbelix.downloader.app.ad.Ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.UUID;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import kotlin.io.TextStreamsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AppPrefs {

    public static final AppPrefs INSTANCE = new AppPrefs();

    /**
     * Uses the file "LorbeLix_.sp", opened in private mode.
     */
    private static final SharedPreferences prefs = SaverApp.Companion.getApp().getSharedPreferences("LorbeLix_.sp", Context.MODE_PRIVATE);

    private AppPrefs() {
    }

    /**
     * Loads the default ad config bundled in res/raw/release_load_ad_config.
     */
    private final Ads loadDefaultAds() {
        // Reads the whole raw resource as UTF-8 text and closes the reader before parsing. A Gson
        // parse failure yields null, so callers of getAdConfig must accept null.
        InputStream openRawResource = SaverApp.Companion.getApp().getResources().openRawResource(R.raw.release_load_ad_config);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "SaverApp.app.resources.openRawResource(R.raw.release_load_ad_config)");
        Charset charset = Charsets.UTF_8;
        InputStreamReader inputStreamReader = new InputStreamReader(openRawResource, charset);
        String json = TextStreamsKt.readText(new BufferedReader(inputStreamReader, 8192));
        try {
            inputStreamReader.close();
        } catch (IOException e) {
        }
        Ads ads = null;
        try {
            ads = new Gson().fromJson(json, Ads.class);
        } catch (Exception e) {
        }
        return ads;
    }

    /**
     * The first call fixes the id. A stored value wins; otherwise the system ANDROID_ID is used,
     * or a random UUID when that is blank. The result is stored, so later calls return the same
     * string even if the system value changes.
     */
    public final String getAndroidId() {
        SharedPreferences sharedPreferences = prefs;
        String string = sharedPreferences.getString("android_id", "");
        boolean isStoredEmpty = string == null || StringsKt.isBlank(string);
        if (isStoredEmpty) {
            string = Settings.Secure.getString(SaverApp.Companion.getApp().getContentResolver(), "android_id");
            boolean isSystemEmpty = string == null || StringsKt.isBlank(string);
            if (isSystemEmpty) {
                string = UUID.randomUUID().toString();
            }
            sharedPreferences.edit().putString("android_id", string).apply();
        }
        return string;
    }

    public final boolean getFirstLinkCopy() {
        return prefs.getBoolean("first_link_copy", true);
    }

    /**
     * Stored JSON takes priority. If it is blank or fails to parse, the bundled default is used
     * instead, so a bad stored config never replaces the default with nothing.
     */
    public final Ads getAdConfig() {
        SharedPreferences sharedPreferences = prefs;
        String json = sharedPreferences.getString("ad_config", "");
        boolean isEmpty = json == null || StringsKt.isBlank(json);
        if (!isEmpty) {
            try {
                return new Gson().fromJson(json, Ads.class);
            } catch (Exception e) {
            }
        }
        return loadDefaultAds();
    }

    /**
     * Returns 2 when nothing is stored. A stored value below 1 reads as 3. The setter stores the
     * parsed value plus one, so "-5" is stored as -4 and then read back as 3.
     */
    public final int getAdDownloadTime() {
        int i = prefs.getInt("ad_download_time_config", 2);
        if (i < 1) {
            i = 3;
        }
        return i;
    }

    /**
     * Same default of 2 and the same floor to 3 as getAdDownloadTime.
     */
    public final int getAdReturnTime() {
        int i = prefs.getInt("ad_return_time_config", 2);
        if (i < 1) {
            i = 3;
        }
        return i;
    }

    /**
     * Any exception from the lookup is swallowed and leaves the empty string. This includes a call
     * made on the main thread, which the advertising ID client rejects.
     */
    public final String getAdvertisingId() {
        String id = "";
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(SaverApp.Companion.getApp()).getId();
        } catch (Exception e) {
        }
        Intrinsics.checkNotNullExpressionValue(id, "id");
        return id;
    }

    public final void disableFirstLinkCopy() {
        prefs.edit().putBoolean("first_link_copy", false).apply();
    }

    public final void setAdConfig(String json) {
        Intrinsics.checkNotNullParameter(json, "json");
        prefs.edit().putString("ad_config", json).apply();
    }

    public final void setAdDownloadTime(String time) {
        Intrinsics.checkNotNullParameter(time, "time");
        // Stores the parsed number plus one; unparsable text stores 3. For example, "2" is stored
        // as 3, and "abc" stores 3, which reads back as 3. "2147483647" overflows to a negative
        // value and also reads back as 3.
        int i = 3;
        try {
            i = Integer.parseInt(time) + 1;
        } catch (Exception e) {
        }
        prefs.edit().putInt("ad_download_time_config", i).apply();
    }

    public final void setAdReturnTime(String time) {
        Intrinsics.checkNotNullParameter(time, "time");
        // Same parse-plus-one rule and fallback of 3 as setAdDownloadTime.
        int i = 3;
        try {
            i = Integer.parseInt(time) + 1;
        } catch (Exception e) {
        }
        prefs.edit().putInt("ad_return_time_config", i).apply();
    }
}
