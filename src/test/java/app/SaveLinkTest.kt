package app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import app.ads.AdCache
import app.ads.AdCallback
import app.home.HomeFragment
import app.report.ActivityTracker
import app.ui.dialog.LoginPromptDialogFragment
import com.google.android.gms.ads.StandIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import com.lorbelix.downloader.app.bean.PostPhoto
import com.lorbelix.downloader.app.ins.worker.DownloadWorker
import com.lorbelix.downloader.app.ui.main.MainActivity
import com.lorbelix.downloader.app.ui.main.home.user.UserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.DownloadRepository
import standin.Device
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SaveLinkTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Device.start()
        FirebaseAnalytics.getLoggedEvents().clear()
        ActivityTracker.launchRunning = false
        CookieManager.getInstance().removeAllCookies(null)
        SaverApp.lorbelixTimesLiveData().value = "" // as an earlier main screen's onDestroy leaves it
        SaverApp.returnTimesLiveData().value = ""
        MainActivity.getProcessedLinks().clear()
    }

    /** Room refuses the main thread. */
    private fun <T> db(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun copy(text: String) = (SaverApp.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("link", text))

    /** The home tab of a main screen opened with [clip] on the clipboard, once it shows the clip. */
    private fun home(clip: String = ""): HomeFragment {
        copy(clip)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var home: HomeFragment? = null
        Device.waitFor({
            home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            home?.view?.findViewById<TextView>(R.id.tv_link)?.text.toString() == clip
        }, 15000)
        return home!!
    }

    private fun HomeFragment.download(link: String) {
        requireView().findViewById<TextView>(R.id.tv_link)!!.text = link
        requireView().findViewById<View>(R.id.download_button)!!.performClick()
    }

    private fun failReasons() = FirebaseAnalytics.getLoggedEvents().filter { it.name == "download_fail" }
        .map { it.params.getString("reason") }

    private fun task(isVideo: Boolean, code: String) = db { DownloadRepository.getTask(isVideo, code) }

    private fun waitComplete(isVideo: Boolean, code: String) =
        Device.waitFor({ task(isVideo, code)?.complete == true }, 30000)

    private fun savedBytes(path: String): ByteArray =
        SaverApp.app.contentResolver.query(Uri.parse(path), arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)).readBytes() }

    private fun media(name: String) = OkHttpClient().newCall(
        Request.Builder().url("https://www.instagram.com/media/$name").build()).execute().body!!.bytes()

    @Test
    fun copiedLinkIsPastedOnResumeAndByThePasteButton() {
        val home = home("https://www.instagram.com/p/CStandPhoto/")
        copy("https://www.instagram.com/p/CStandVideo/")
        home.requireView().findViewById<View>(R.id.paste_button)!!.performClick()
        Device.waitFor({
            home.requireView().findViewById<TextView>(R.id.tv_link)!!.text.toString() == "https://www.instagram.com/p/CStandVideo/"
        }, 5000)
    }

    @Test
    fun pastedPostLinkIsSavedToTheEnd() {
        val home = home("https://www.instagram.com/p/CStandPhoto/")
        home.requireView().findViewById<View>(R.id.download_button)!!.performClick()
        waitComplete(false, "CStandPhoto")
        assertEquals(100f, task(false, "CStandPhoto")!!.progress)
        val photo = db { DownloadRepository.getPhotoPaths("CStandPhoto") }.single()
        assertArrayEquals(media("photo.jpg"), savedBytes(photo.path))
        assertEquals(100, home.requireView().findViewById<ProgressBar>(R.id.downloading_progress)!!.progress)
        val events = FirebaseAnalytics.getLoggedEvents().map { it.name }
        assertTrue(events.containsAll(listOf("start_download", "download_real", "download_success")))
    }

    @Test
    fun carouselGivesTwoTasksAndTheNextFollows() {
        StandIn.setLoadsFail(true) // no ad to show: the download goes on
        try {
            val home = home()
            AdCache.showAd("download", object : AdCallback {}, main) // uses up an ad cached before
            home.download("https://www.instagram.com/p/CStandMixed/?utm_source=ig_web_copy_link")
            waitComplete(true, "CStandMixed")
            waitComplete(false, "CStandMixed")
        } finally {
            StandIn.setLoadsFail(false)
        }
        val video = db { DownloadRepository.getVideoPaths("CStandMixed") }.single()
        assertEquals("CStandMixed_CMixedVideo.mp4", video.name)
        assertArrayEquals(media("mixed_video.mp4"), savedBytes(video.path))
        assertEquals("CStandMixed_CMixedPhoto.jpg", db { DownloadRepository.getPhotoPaths("CStandMixed") }.single().name)
    }

    @Test
    fun linkChecksAndErrorCodesReachTheUser() {
        val home = home()
        val cases = listOf(
            "" to "empty_url", "not a link" to "invalid_url",
            "https://example.com/p/x/" to "invalid_url", // -300
            "https://www.instagram.com/p/CStandNone/" to "open_page_error", // -305
            "https://www.instagram.com/stories/carol_standin/" to "not_login" // -303
        )
        val toasts = listOf("No URL detected", "No URL detected", "Link is invalid", null, null)
        cases.forEachIndexed { i, (link, reason) ->
            home.download(link)
            Device.waitFor({ failReasons().size == i + 1 }, 15000)
            assertEquals(reason, failReasons()[i])
            toasts[i]?.let { toast -> Device.waitFor({ ShadowToast.getTextOfLatestToast() == toast }, 5000) }
        }
        Device.waitFor({ main.supportFragmentManager.findFragmentByTag("LoginDialog") is LoginPromptDialogFragment }, 5000)

        CookieManager.getInstance().setCookie("https://www.instagram.com", "sessionid=standin")
        home.download("https://web.instagram.com/stories/carol_standin/") // a host that isn't there: -307
        Device.waitFor({ failReasons().size == 6 && ShadowToast.getTextOfLatestToast() == "Net work error" }, 15000)
        assertEquals("net_error", failReasons()[5])

        home.download("https://www.instagram.com/p/CStandPhoto/")
        Device.waitFor({ task(false, "CStandPhoto") != null }, 15000)
        home.download("https://www.instagram.com/p/CStandPhoto/") // -304
        Device.waitFor({ failReasons().size == 7 && ShadowToast.getTextOfLatestToast() == "The link is already downloaded" }, 15000)
        assertEquals("already_download", failReasons()[6])
    }

    @Test
    fun storyIsFetchedWithTheSessionCookie() {
        CookieManager.getInstance().setCookie("https://www.instagram.com", "sessionid=standin")
        home().download("https://www.instagram.com/stories/carol_standin/3300000000/?igsh=x")
        waitComplete(true, "4200000001")
        val video = db { DownloadRepository.getVideoPaths("4200000001") }.single()
        assertArrayEquals(media("story.mp4"), savedBytes(video.path))
    }

    @Test
    fun recentUsersAreListedAndOpenTheirPage() {
        db { DownloadRepository.insertTask(DownloadTask(0, "", false, "CDone", 100f, true, "https://www.instagram.com/media/alice_standin.jpg", "alice_standin", "", 1L)) }
        val users = home().requireView().findViewById<RecyclerView>(R.id.users)!!
        Device.waitFor({ users.childCount == 1 }, 5000)
        users.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(UserActivity::class.java.name, intent.component!!.className)
        val user = Robolectric.buildActivity(UserActivity::class.java, intent).setup().get()
        val web = user.findViewById<android.webkit.WebView>(R.id.login)!!
        assertEquals("https://www.instagram.com/alice_standin/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theTaskKeyQueuesATaskAgain() {
        val photo = PostPhoto("CAgain", "CAgain_CAgain.jpg", "https://gone.instagram.com/media/photo.jpg", false, "CAgain", "")
        db {
            DownloadRepository.insertPhoto(photo)
            DownloadRepository.insertTask(DownloadTask(0, "", false, "CAgain", 0f, false, "", "alice_standin", "", 1L))
        }
        val model = home().viewModel
        Device.waitFor({ model.lastTaskKey == "CAgain_false" }, 5000)
        val work = WorkManager.getInstance(SaverApp.app)
        Device.waitFor({ work.getWorkInfosForUniqueWork("CAgain_false").get().single().state.isFinished }, 15000)
        SaverApp.returnTimesLiveData().value = "other_true"
        assertEquals("CAgain_false", model.lastTaskKey)
        SaverApp.returnTimesLiveData().value = "CAgain_false"
        assertEquals("", model.lastTaskKey)
        db {
            DownloadRepository.deletePhotos(listOf(photo))
            DownloadRepository.insertPhoto(PostPhoto("CAgain", photo.name, "https://www.instagram.com/media/photo.jpg", false, "CAgain", ""))
            DownloadRepository.onNetworkAvailable()
        }
        waitComplete(false, "CAgain")
    }

    @Test
    fun resumedDownloadAsksForTheRestAndCountsTheWhole() {
        val bytes = media("photo.jpg")
        File(SaverApp.app.cacheDir, "part.jpg").writeBytes(bytes.copyOf(bytes.size / 2))
        val executor = (WorkManager.getInstance(SaverApp.app) as WorkManagerImpl).workTaskExecutor
        val params = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), androidx.work.Data.EMPTY,
            emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, executor.backgroundExecutor, executor, null, null, null)
        val worker = DownloadWorker(SaverApp.app, params as WorkerParameters)
        val progress = mutableListOf<Float>()
        DownloadWorker::class.java.getDeclaredMethod("downloadFile", String::class.java, String::class.java, Function1::class.java)
            .apply { isAccessible = true }
            .invoke(worker, "https://www.instagram.com/media/photo.jpg", "part.jpg", { p: Float -> progress.add(p) })
        assertArrayEquals(bytes, File(SaverApp.app.cacheDir, "part.jpg").readBytes())
        assertEquals(100f, progress.last(), 0.01f)
    }
}
