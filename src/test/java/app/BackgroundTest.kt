/*
 * Drives the app under Robolectric through three background cases. Staying away five seconds
 * brings up the launch screen, which holds a download until it closes. Losing the network cancels
 * queued download work, and its return finishes the task. The start-up report carries the device's
 * own values. The server starts once for the class, and its start time filters out older reports.
 * Each test first clears the tracker's static lists and flags, so activities from earlier tests
 * don't count. All waits are in wall-clock time.
 */
package app

import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import app.home.HomeFragment
import app.report.ActivityTracker
import app.util.AppPrefs
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.ads.AdActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import com.lorbelix.downloader.app.bean.PostPhoto
import com.lorbelix.downloader.app.ins.worker.DownloadWorker
import com.lorbelix.downloader.app.ui.launch.LaunchActivity
import com.lorbelix.downloader.app.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowNetwork
import repository.DownloadRepository
import standin.Device
import standin.StandInServer
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    companion object {
        /**
         * Wall-clock millis when the server came up. The report test keeps only reports whose
         * first "didization" value is at or after this, so reports received before this class ran
         * are ignored.
         */
        private var serverUp = 0L

        /** Up before Robolectric creates SaverApp, whose start sends the report. */
        @BeforeClass
        @JvmStatic
        fun server() {
            StandInServer.start()
            // Taken after start() returns, so no report sent to this server can be stamped earlier
            // than this value.
            serverUp = System.currentTimeMillis()
        }
    }

    @Before
    fun setUp() {
        Device.start()
        // ActivityTracker is an object: earlier tests' activities are still in its lists.
        for (name in listOf("startedActivities", "createdActivities")) {
            // The lists can't be reached from outside, so they are read by reflection. get(null)
            // works because the backing fields of a Kotlin object are static on its class.
            val field = ActivityTracker::class.java.getDeclaredField(name)
            field.isAccessible = true
            (field.get(null) as MutableList<*>).clear()
        }
        // Both flags are reset too, so a pending restart or launch screen left by an earlier test
        // can't steer this one.
        ActivityTracker.restartOnNextStart = false
        ActivityTracker.launchRunning = false
    }

    /**
     * Runs the block on the IO dispatcher and blocks the test until it returns, so repository
     * calls stay off the test's main thread.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun fiveSecondsInTheBackgroundBringUpTheLaunchScreen() {
        // Both activities are set up and then stopped, ad first, so the app is in the background
        // with an ad activity open above the main one.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val ad = Robolectric.buildActivity(AdActivity::class.java).setup()
        ad.pause().stop()
        main.pause().stop()
        // One second away, well under the five that trigger a relaunch.
        Thread.sleep(1000)
        main.restart().resume()
        // Back within the 5 s (real time, as the tracker's job counts it): nothing happens after them.
        val end = System.currentTimeMillis() + 4500
        Device.waitFor({ System.currentTimeMillis() > end }, 6000)
        assertNull(shadowOf(main.get()).nextStartedActivity)
        assertFalse(ad.get().isFinishing)

        main.pause().stop()
        // This time the app stays away. The wait ends when the tracker sets restartOnNextStart,
        // and the next check proves that took at least 5 s.
        val stopped = System.currentTimeMillis()
        Device.waitFor({ ActivityTracker.restartOnNextStart }, 8000)
        assertTrue(System.currentTimeMillis() - stopped >= 5000)
        // Going past the limit finishes the ad activity but leaves the main activity alive.
        assertTrue(ad.get().isFinishing)
        assertFalse(main.get().isFinishing)
        main.restart().resume()
        // Restarting the main activity starts LaunchActivity, with restart_launcher set to true.
        val relaunch = shadowOf(main.get()).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, relaunch.component!!.className)
        assertTrue(relaunch.getBooleanExtra("restart_launcher", false))

        // While that launch screen runs, a download waits; it goes on once the screen is gone.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, relaunch).create()
        val home = main.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val events = FirebaseAnalytics.getLoggedEvents()
        // Counts download_fail events with reason empty_url. No link has been entered, so a
        // download that goes ahead adds exactly one of these.
        val emptyUrlFails = { events.count { it.name == "download_fail" && it.params.getString("reason") == "empty_url" } }
        val before = emptyUrlFails()
        home.requireView().findViewById<View>(R.id.download_button)!!.performClick()
        // Gives a download that wasn't held time to run and log, before the main looper is
        // drained.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals(before, emptyUrlFails())
        launch.destroy()
        // Destroying the launch screen lets the held download go on, and it fails once more, as
        // counted.
        Device.waitFor({ emptyUrlFails() == before + 1 }, 5000)
    }

    @Test
    fun networkLossClearsTheWorkAndItsReturnQueuesTheTaskAgain() {
        // Code and name are the same every time and only the url varies, so the updatePhoto call
        // further down swaps in a new url for the same photo.
        val photo = { url: String -> PostPhoto("CStandPhoto", "photo.jpg", url, false, "CStandPhoto", "") }
        io {
            // The .invalid domain never resolves, so the first download run cannot succeed.
            DownloadRepository.insertPhoto(photo("https://offline.invalid/media/photo.jpg"))
            // An incomplete task at 40% for the same post code as the photo.
            DownloadRepository.insertTask(DownloadTask(0, "", false, "CStandPhoto", 40f, false, "", "alice_standin", "", 0))
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Its media can't be reached: the download work ends as failure.
        val work = WorkManager.getInstance(SaverApp.app)
        // The unique work name is the post code, an underscore and the video flag: here
        // CStandPhoto_false.
        Device.waitFor({ work.getWorkInfosForUniqueWork("CStandPhoto_false").get().firstOrNull()?.state == WorkInfo.State.FAILED }, 10000)

        // An hour's delay keeps this request enqueued when the network drops, so its cancellation
        // can be seen.
        val queued = OneTimeWorkRequestBuilder<DownloadWorker>().setInitialDelay(1, TimeUnit.HOURS).build()
        work.enqueue(queued).result.get()
        val connectivity = SaverApp.app.getSystemService(ConnectivityManager::class.java)
        // single() fails unless exactly one network callback was registered.
        val callback = shadowOf(connectivity).networkCallbacks.single()
        val network = ShadowNetwork.newInstance(1)
        callback.onLost(network)
        ShadowLooper.idleMainLooper()
        // Losing the network sets the task key to an empty string.
        assertEquals("", SaverApp.taskKeyLiveData().value)
        Device.waitFor({ work.getWorkInfoById(queued.id).get().state == WorkInfo.State.CANCELLED }, 5000)

        // The photo gets a new url before the network comes back, so the task queued again
        // downloads from it.
        io { DownloadRepository.updatePhoto(photo("https://www.instagram.com/media/photo.jpg")) }
        callback.onAvailable(network)
        // The callback's onAvailable queues the task again, and it must end complete at 100%
        // progress.
        Device.waitFor({ io { DownloadRepository.getTask(false, "CStandPhoto")!!.complete } }, 15000)
        assertEquals(100f, io { DownloadRepository.getTask(false, "CStandPhoto")!!.progress })
    }

    @Test
    fun appStartPostsTheReport() {
        // Sent by SaverApp.onCreate, before this test began.
        val sent = { StandInServer.reports().lastOrNull { JSONArray(it.body).getJSONObject(0).getJSONArray("didization").getLong(0) >= serverUp } }
        Device.waitFor({ sent() != null }, 10000)
        val report = sent()!!
        // Header and field names are compared exactly as they stand.
        assertEquals("vv01ss0ss3", report.headers["freases"])
        val (device, ids) = JSONArray(report.body).let { it.getJSONObject(0) to it.getJSONObject(1) }
        // Each value is compared with what the test environment itself reports: the saved android
        // id, Build.MODEL, the default locale as language-country (such as en-US), and "Build/"
        // followed by the release.
        assertEquals(AppPrefs.INSTANCE.androidId, ids.getString("shotils"))
        assertEquals(Build.MODEL, device.getJSONArray("gyrosions").getString(1))
        assertEquals("${Locale.getDefault().language}-${Locale.getDefault().country}", device.getString("algs"))
        assertEquals("Build/${Build.VERSION.RELEASE}", device.getString("emploup"))
    }
}
