/*
 * Robolectric tests that drive the main screen's home tab through pasting and downloading post and
 * story links, then check the saved files, the download tasks in the database, the analytics
 * events and the toasts. setUp resets state that outlives a test: logged events, cookies, the
 * clipboard and task-key live data, and the processed links. home builds a main screen with a
 * given clipboard text and waits until the link field shows it, and download then types a link and
 * presses the download button. Results are read back through DownloadRepository on the IO
 * dispatcher. Saved files are compared byte for byte with what media fetches from the same host.
 */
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
import androidx.work.WorkInfo
import androidx.work.WorkManager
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

@RunWith(RobolectricTestRunner::class)
class SaveLinkTest {
    /**
     * Set by home and read later by tests that look for dialogs or started activities. Being
     * lateinit, it throws if a test reads it before calling home.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Device.start()
        // Logged events outlive a test, so they are cleared here. Without this,
        // pastedPostLinkIsSavedToTheEnd could pass its containsAll check on an earlier test's
        // events.
        FirebaseAnalytics.getLoggedEvents().clear()
        ActivityTracker.launchRunning = false
        // Drops any session cookie an earlier test set, so the link checks that need a login start
        // logged out again.
        CookieManager.getInstance().removeAllCookies(null)
        SaverApp.clipboardLinkLiveData().value = "" // as an earlier main screen's onDestroy leaves it
        SaverApp.taskKeyLiveData().value = ""
        // Cleared so links an earlier test handled do not carry over into this one.
        MainActivity.getProcessedLinks().clear()
    }

    /** Room refuses the main thread. */
    private fun <T> db(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Replaces the system clipboard's primary clip with plain text. home calls it before building
     * the screen, and the paste test calls it on a screen that is already live.
     */
    private fun copy(text: String) = (SaverApp.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("link", text))

    /** The home tab of a main screen opened with [clip] on the clipboard, once it shows the clip. */
    private fun home(clip: String = ""): HomeFragment {
        // The clip is set before the activity is built, since the link field is expected to take
        // it when the screen comes up.
        copy(clip)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var home: HomeFragment? = null
        // While the fragment or its view is missing, the safe calls give null and toString turns
        // that into the text "null". That text matches no clip used here, so the wait goes on.
        // With the default empty clip, the field must end up empty.
        Device.waitFor({
            home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            home?.view?.findViewById<TextView>(R.id.tv_link)?.text.toString() == clip
        }, 15000)
        // Not null once the wait has passed, because the condition only holds after a HomeFragment
        // was found.
        return home!!
    }

    /**
     * Writes the link straight into the field without going through the clipboard, then presses
     * download.
     */
    private fun HomeFragment.download(link: String) {
        requireView().findViewById<TextView>(R.id.tv_link)!!.text = link
        requireView().findViewById<View>(R.id.download_button)!!.performClick()
    }

    /**
     * Reasons of the download_fail events logged so far, in the order getLoggedEvents lists them.
     * fails compares the size before and after a link to find the single new reason.
     */
    private fun failReasons() = FirebaseAnalytics.getLoggedEvents().filter { it.name == "download_fail" }
        .map { it.params.getString("reason") }

    /**
     * Reads a task by its video flag and post code on the IO dispatcher. The result may be null
     * while no such task exists.
     */
    private fun task(isVideo: Boolean, code: String) = db { DownloadRepository.getTask(isVideo, code) }

    /**
     * Waits up to 30 seconds for the task to be complete. A task not yet inserted reads as null,
     * and null?.complete == true counts as not complete.
     */
    private fun waitComplete(isVideo: Boolean, code: String) =
        Device.waitFor({ task(isVideo, code)?.complete == true }, 30000)

    /**
     * Resolves a saved item's content URI to its file through the DATA column and reads the whole
     * file. It assumes the query finds a row.
     */
    private fun savedBytes(path: String): ByteArray =
        SaverApp.app.contentResolver.query(Uri.parse(path), arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)).readBytes() }

    /**
     * Fetches the expected bytes with a fresh client, so assertions compare saved files with the
     * exact body the same URL serves.
     */
    private fun media(name: String) = OkHttpClient().newCall(
        Request.Builder().url("https://www.instagram.com/media/$name").build()).execute().body!!.bytes()

    @Test
    fun copiedLinkIsPastedOnResumeAndByThePasteButton() {
        // The first clip shows when the screen opens. The paste button must then replace it with
        // the newer clip.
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
        // Downloads the link that was pasted when the screen opened, without retyping it.
        home.requireView().findViewById<View>(R.id.download_button)!!.performClick()
        // false selects the photo task. The code is the path segment after /p/.
        waitComplete(false, "CStandPhoto")
        // Progress is a float percentage and must reach 100f once the whole file is counted.
        assertEquals(100f, task(false, "CStandPhoto")!!.progress)
        // single() also asserts that exactly one completed photo is stored for the code.
        val photo = db { DownloadRepository.getCompletedPhotos("CStandPhoto") }.single()
        assertArrayEquals(media("photo.jpg"), savedBytes(photo.path))
        // The home tab's own progress bar must end at 100 as well.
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
            // A mixed post yields a video task and a photo task under the same code, and both must
            // complete.
            waitComplete(false, "CStandMixed")
        } finally {
            // Reset in finally, so a failing wait does not leave ad loads failing for the tests
            // after this one.
            StandIn.setLoadsFail(false)
        }
        val video = db { DownloadRepository.getCompletedVideos("CStandMixed") }.single()
        // The saved name joins the post code and the item's code with an underscore. For example,
        // CStandMixed and CMixedVideo give CStandMixed_CMixedVideo.mp4.
        assertEquals("CStandMixed_CMixedVideo.mp4", video.name)
        assertArrayEquals(media("mixed_video.mp4"), savedBytes(video.path))
        assertEquals("CStandMixed_CMixedPhoto.jpg", db { DownloadRepository.getCompletedPhotos("CStandMixed") }.single().name)
    }

    @Test
    fun linkChecksAndErrorCodesReachTheUser() {
        val home = home()
        // Sends a link and waits for exactly one new download_fail event, then checks its reason.
        // When a toast text is given, it also waits for that toast. ShadowToast.reset comes first
        // so an earlier toast with the same text cannot satisfy the wait.
        fun fails(link: String, reason: String, toast: String?) {
            ShadowToast.reset()
            val before = failReasons().size
            home.download(link)
            Device.waitFor({ failReasons().size == before + 1 }, 15000)
            assertEquals(reason, failReasons().last())
            toast?.let { Device.waitFor({ ShadowToast.getTextOfLatestToast() == it }, 5000) }
        }
        fails("", "empty_url", "No URL detected")
        fails("not a link", "invalid_url", "No URL detected")
        fails("https://example.com/p/x/", "invalid_url", "Link is invalid") // -300
        fails("https://www.instagram.com/p/CStandNone/", "open_page_error", null) // -305
        fails("https://www.instagram.com/stories/carol_standin/", "not_login", null) // -303
        // The not-logged-in failure must also put the login dialog on the main screen.
        Device.waitFor({ main.supportFragmentManager.findFragmentByTag("LoginDialog") is LoginPromptDialogFragment }, 5000)

        // From here the site has a session cookie, so the story links get past the login check.
        CookieManager.getInstance().setCookie("https://www.instagram.com", "sessionid=standin")
        fails("https://web.instagram.com/stories/carol_standin/", "net_error", "Net work error") // a host that isn't there: -307
        fails("https://www.instagram.com/stories/dave_standin/", "no_resource_found", "No resource found") // a reel without items: -301

        // An embed page with only the post's image still gives its photo.
        home.download("https://www.instagram.com/p/CStandEmbed/")
        waitComplete(false, "CStandEmbed")
        assertArrayEquals(media("embed_only.jpg"), savedBytes(db { DownloadRepository.getCompletedPhotos("CStandEmbed") }.single().path))
        fails("https://www.instagram.com/p/CStandEmbed/", "already_download", "The link is already downloaded") // -304
    }

    @Test
    fun storyIsFetchedWithTheSessionCookie() {
        // The cookie is set before home builds the screen, so the first request already has it.
        CookieManager.getInstance().setCookie("https://www.instagram.com", "sessionid=standin")
        home().download("https://www.instagram.com/stories/carol_standin/3300000000/?igsh=x")
        // The video task is expected under 4200000001, not under the 3300000000 that appears in
        // the link.
        waitComplete(true, "4200000001")
        val video = db { DownloadRepository.getCompletedVideos("4200000001") }.single()
        assertArrayEquals(media("story.mp4"), savedBytes(video.path))
    }

    @Test
    fun recentUsersAreListedAndATapOpensTheirPage() {
        // A completed task naming alice_standin, stored before the screen opens, should make her
        // the only user listed.
        db { DownloadRepository.insertTask(DownloadTask(0, "", false, "CDone", 100f, true, "https://www.instagram.com/media/alice_standin.jpg", "alice_standin", "", 1L)) }
        val users = home().requireView().findViewById<RecyclerView>(R.id.users)!!
        Device.waitFor({ users.childCount == 1 }, 5000)
        users.getChildAt(0).performClick()
        // nextStartedActivity removes and returns the oldest intent the activity started.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(UserActivity::class.java.name, intent.component!!.className)
        assertEquals("alice_standin", intent.getStringExtra("UserName"))
    }

    @Test
    fun resumedDownloadAsksForTheRestAndCountsTheWhole() {
        val bytes = media("photo.jpg")
        // Half of the photo is in the cache from an earlier attempt.
        File(SaverApp.app.cacheDir, "CStandPhoto_CStandPhoto.jpg").writeBytes(bytes.copyOf(bytes.size / 2))
        home("https://www.instagram.com/p/CStandPhoto/").requireView().findViewById<View>(R.id.download_button)!!.performClick()
        waitComplete(false, "CStandPhoto")
        // Progress counts the cached half as well, so it ends at 100 and not at 50.
        assertEquals(100f, task(false, "CStandPhoto")!!.progress)
        assertArrayEquals(bytes, savedBytes(db { DownloadRepository.getCompletedPhotos("CStandPhoto") }.single().path))
    }

    @Test
    fun aWholeFileAnswerReplacesTheCacheAndAnErrorFailsTheWork() {
        // Stores an incomplete photo task and its photo row directly, with no link check. The time
        // value orders the queue, oldest first.
        fun queue(code: String, url: String, time: Long) = db {
            DownloadRepository.insertTask(DownloadTask(0, "", false, code, 0f, false, "", "alice_standin", "", time))
            DownloadRepository.insertPhoto(PostPhoto(code, "$code.jpg", url, false, code, ""))
        }
        // The embed page answers in full, whatever Range asks: the stale cached bytes go.
        File(SaverApp.app.cacheDir, "CWhole.jpg").writeBytes("stale".toByteArray())
        queue("CWhole", "https://www.instagram.com/p/CStandPhoto/embed", 1L)
        // No link is sent: the queued task is expected to complete once the main screen is open.
        home()
        waitComplete(false, "CWhole")
        // The expected file is the whole embed page, not the stale five bytes and not just a tail
        // of the page.
        val page = OkHttpClient().newCall(Request.Builder().url("https://www.instagram.com/p/CStandPhoto/embed").build()).execute().body!!.bytes()
        assertArrayEquals(page, savedBytes(db { DownloadRepository.getCompletedPhotos("CWhole") }.single().path))
        // A 404 is no file: the work fails and the task stays to do.
        queue("CGone", "https://www.instagram.com/media/gone.jpg", 2L)
        val work = WorkManager.getInstance(SaverApp.app)
        // The unique work is named code_isVideo, here CGone_false, and the test waits for it to
        // reach FAILED.
        Device.waitFor({ work.getWorkInfosForUniqueWork("CGone_false").get().firstOrNull()?.state == WorkInfo.State.FAILED }, 15000)
        // A failed download leaves the task incomplete rather than removing it.
        assertEquals(false, task(false, "CGone")!!.complete)
    }

    @Test
    fun checkingDialogClosesAfterARotationAndTheLinkIsStillPasted() {
        copy("https://www.instagram.com/p/CStandVideo/")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The checking dialog, tagged CheckingLink, must be up before the activity is recreated.
        Device.waitFor({ controller.get().supportFragmentManager.findFragmentByTag("CheckingLink") != null }, 5000)
        // recreate destroys and rebuilds the activity, as a rotation does.
        controller.recreate()
        // After the rebuild, the copied link must still reach the shared clipboard live data.
        Device.waitFor({ SaverApp.clipboardLinkLiveData().value == "https://www.instagram.com/p/CStandVideo/" }, 15000)
        // The dialog the old instance showed must not stay behind on the new one.
        Device.waitFor({ controller.get().supportFragmentManager.findFragmentByTag("CheckingLink") == null }, 5000)
    }
}
