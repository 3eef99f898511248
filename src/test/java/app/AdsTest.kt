/*
 * Runs under Robolectric against the app itself: remote config is set once per class before
 * SaverApp starts, and each test starts the device, empties AdCache and waits until the fetched ad
 * config with two open configs is applied. Tests drive the main looper by hand through idle and
 * advance, so ad loads and the launch screen's coroutine run only when told. tearDown turns
 * failing loads back off, drops any stored ad config and empties AdCache again, because AdCache
 * outlives each test's app.
 */
package app

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.AdCache
import app.ads.AdCallback
import app.util.AppPrefs
import com.google.android.gms.ads.StandIn
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.ui.launch.LaunchActivity
import com.lorbelix.downloader.app.ui.main.MainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.Device
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        /**
         * cacheTime is in seconds, so the default 3000 keeps an ad far past any test, while 0
         * makes CachedAd.isExpired true once a millisecond has passed.
         */
        private fun ad(type: String, priority: Int, id: String, cacheTime: Int = 3000) =
            """{"ad_source":"admob","priority":$priority,"type":"$type","cache_time":$cacheTime,"id":"$id"}"""

        /** What remote config gives the app at its start (set before Robolectric creates SaverApp). */
        @BeforeClass
        @JvmStatic
        fun remoteConfig() {
            // open gets two configs, priority 1 and 5, so the priority order can be checked;
            // download's interstitial has cache_time 0 so it expires at once.
            FirebaseRemoteConfig.setRemoteValue("lorbelix_ads", """{
                "lorbelix_open": [${ad("open", 1, "open/low")}, ${ad("open", 5, "open/high")}],
                "lorbelix_home": [${ad("native", 1, "home/1")}], "lorbelix_exit": [${ad("native", 1, "exit/1")}],
                "lorbelix_download": [${ad("interstitial", 1, "download/1", 0)}],
                "lorbelix_page": [${ad("native", 1, "page/1")}]}""")
            FirebaseRemoteConfig.setRemoteValue("return_times", "4")
            // Not a number, so the download frequency takes its fallback.
            FirebaseRemoteConfig.setRemoteValue("lorbelix_times", "two")
        }

        /**
         * Clears the set values so later test classes start without them.
         */
        @AfterClass
        @JvmStatic
        fun clearRemoteConfig() = FirebaseRemoteConfig.clearRemoteValues()

        /** Empties AdCache (an object, so it outlives each test's app). */
        fun resetAdCache() = listOf("cache", "loading", "callbacks").forEach {
            // cache, loading and callbacks are private maps on the AdCache object; each is reached
            // by reflection and cleared in place.
            val field = AdCache::class.java.getDeclaredField(it)
            field.isAccessible = true
            (field.get(null) as MutableMap<*, *>).clear()
        }
    }

    /**
     * Names of the callbacks AdCache made, in order; tests compare the whole list.
     */
    private val events = mutableListOf<String>()
    /**
     * Records close, failure and success; onAdClicked keeps its empty default.
     */
    private val recorder = object : AdCallback {
        override fun close() { events += "close" }
        override fun onShowFailed() { events += "failed" }
        override fun onShowSuccess() { events += "shown" }
    }

    @Before
    fun setUp() {
        Device.start()
        // Emptied before the wait, so no ad from an earlier test is reused.
        resetAdCache()
        // The app starts on the bundled config (one "open" config) until the fetched one is applied.
        Device.waitFor({ SaverApp.app.ads?.lorbelix_open?.size == 2 }, 5000)
    }

    @After
    fun tearDown() {
        // Loads succeed again for the next test.
        StandIn.setLoadsFail(false)
        // Drops any ad config a test stored, such as the unparsable one in
        // storedFrequencyAndAdConfigRules.
        AppPrefs.INSTANCE.setAdConfig("")
        resetAdCache()
    }

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    /** Moves the device's clock on in small steps, running what falls due. */
    private fun advance(ms: Int) = repeat(ms / 100) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    /**
     * Preloads the key, runs its load callbacks on the main looper, and returns the cached ad, or
     * null when every config failed.
     */
    private fun loaded(key: String): Any? {
        AdCache.preloadAd(key)
        idle()
        return AdCache.getCachedAd(key)?.ad
    }

    @Test
    fun appStartSetsUpAnalyticsAndRemoteConfig() {
        // The app sets the device's country as an analytics user property at start.
        assertEquals(Locale.getDefault().country, FirebaseAnalytics.getUserProperties()["country"])
        // return_times "4" is stored plus one; "two" isn't a number and stores 3.
        assertEquals(5, AppPrefs.INSTANCE.adReturnTime)
        assertEquals(3, AppPrefs.INSTANCE.adDownloadTime)
        // The return ad (download tab, preview finish) shows on the 1st call, then every 5th; the
        // download ad (download button) every 3rd.
        assertEquals(listOf(true, false, false, false, false, true), List(6) { SaverApp.app.shouldShowReturnAd() })
        // With adDownloadTime 3, calls 1 and 4 are true.
        assertEquals(listOf(true, false, false, true), List(4) { SaverApp.app.shouldShowDownloadAd() })
    }

    @Test
    fun storedFrequencyAndAdConfigRules() {
        // "-1" would store 0, a limit the counters can't divide by.
        AppPrefs.INSTANCE.setAdDownloadTime("-1")
        // The value is not taken and adDownloadTime stays 3.
        assertEquals(3, AppPrefs.INSTANCE.adDownloadTime)
        AppPrefs.INSTANCE.setAdConfig("{not json")
        // Unparsable JSON leaves adConfig on the bundled config, whose first open id is
        // standin/open/1.
        assertEquals("standin/open/1", AppPrefs.INSTANCE.adConfig.lorbelix_open!![0].id)
    }

    @Test
    fun preloadTriesConfigsByPriorityUntilOneLoads() {
        // With both loads succeeding, priority 5 is tried before 1.
        assertEquals("open/high", (loaded("open") as AppOpenAd).adUnitId)
        resetAdCache()
        // The highest config's load fails; the next one is tried.
        StandIn.setLoadsFail(true)
        AdCache.preloadAd("open")
        // Runs one main-looper task, the high config's failed load, leaving the low config's load
        // queued.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // Turned off before idling, so the next config's load succeeds.
        StandIn.setLoadsFail(false)
        assertTrue(AdCache.isLoading("open"))
        assertEquals("open/low", (loaded("open") as AppOpenAd).adUnitId)
        assertFalse(AdCache.isLoading("open"))
        // When every config fails, nothing is cached and a later preload starts over.
        resetAdCache()
        StandIn.setLoadsFail(true)
        // Both configs fail, so loaded returns null and the key is no longer loading.
        assertNull(loaded("open"))
        assertFalse(AdCache.isLoading("open"))
        StandIn.setLoadsFail(false)
        assertNotNull(loaded("open"))
    }

    @Test
    fun showAdFailsOnAnExpiredOrNativeAdAndEvictsIt() {
        // Only created, not set up, which is enough for these two failing calls.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // An expired ad (cache_time 0 s) and a native ad asked for full screen: both fail and go.
        assertNotNull(loaded("download"))
        // Waits past the 0 s cache time, so isExpired sees more than 0 ms elapsed.
        Thread.sleep(5)
        AdCache.showAd("download", recorder, activity)
        // Checked non-null so the failure below comes from the ad's kind, not from a missing ad.
        assertNotNull(loaded("history"))
        AdCache.showAd("history", recorder, activity)
        // Drains the main looper so any posted callbacks reach the recorder before events is
        // checked.
        idle()
        assertEquals(listOf("failed", "failed"), events)
        assertNull(AdCache.getCachedAd("download"))
        assertNull(AdCache.getCachedAd("history"))
    }

    @Test
    fun homeScreenShowsItsNativeAdAndNoOtherPlacementHasOne() {
        // setup takes MainActivity through create, start and resume, so the home page and its ad
        // container exist.
        val container = Robolectric.buildActivity(MainActivity::class.java).setup().get().requireViewById<ViewGroup>(R.id.home_ad)
        // Waits up to 5000 ms for the native ad view to be added.
        Device.waitFor({ container.childCount == 1 }, 5000)
        val adView = container.getChildAt(0) as NativeAdView
        assertEquals("Stand-in ad", (adView.headlineView as TextView).text)
        // The body names the ad unit home/1 from the home config.
        assertEquals("Ad unit home/1", (adView.bodyView as TextView).text)
        // A native ad has no layout under another placement: not shown, evicted.
        loaded("history")
        // Null means nothing was shown; the container is a fresh FrameLayout on the app context.
        assertNull(AdCache.showNativeAd(FrameLayout(SaverApp.app), "history", recorder))
        assertNull(AdCache.getCachedAd("history"))
        assertEquals(listOf("failed"), events)
    }

    @Test
    fun launchShowsTheOpenAdThenOpensMain() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        idle()
        // One idle after setup is enough for the open ad to be cached, before the bar has filled.
        assertNotNull(AdCache.getCachedAd("open"))
        // 6000 ms covers the bar's 100 steps of 30 ms; the ad is loaded already, so the 5 s wait
        // ends at once.
        advance(6000)
        assertEquals(100, launch.get().viewModel.progress.get())
        // The open ad is gone from the cache once the screen has moved on.
        assertNull(AdCache.getCachedAd("open"))
        // start_main opens MainActivity and finishes the launch screen.
        assertEquals(MainActivity::class.java.name, shadowOf(launch.get()).nextStartedActivity.component!!.className)
        assertTrue(launch.get().isFinishing)
    }

    @Test
    fun launchGoesOnWhenTheAdFails() {
        // Every open load fails, so nothing is cached and isLoading is false; after the 3 s bar
        // MainActivity still opens.
        StandIn.setLoadsFail(true)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        advance(6000)
        assertEquals(MainActivity::class.java.name, shadowOf(launch.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun relaunchOnlyFinishesAndIgnoresBack() {
        // restart_launcher true makes handleIntent set HomeState.autoOpen to false.
        val intent = Intent(SaverApp.app, LaunchActivity::class.java).putExtra("restart_launcher", true)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        launch.onBackPressed()
        // Back does not close the screen while the bar fills.
        assertFalse(launch.isFinishing)
        advance(6000)
        assertTrue(launch.isFinishing)
        // After the bar, the relaunched screen finishes without opening MainActivity.
        assertNull(shadowOf(launch).nextStartedActivity)
    }
}
