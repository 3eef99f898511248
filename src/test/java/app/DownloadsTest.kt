/*
 * Writes tasks, photos and videos straight into the database and the media store, then opens the
 * main screen or a preview and drives it by clicks. The tests check lists, shares, deletions and
 * the task key posted once a post is removed. Helpers keep Room work on a separate thread, wait in
 * wall-clock time, and build tasks that count as complete at 100% progress. They also find the
 * tab's task fragments and the bindings of their cells. Each test clears the ad cache's maps first
 * and chooses whether ad loads fail, which decides whether a screen waits on an ad or moves at
 * once.
 */
package app

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdCache
import app.ui.dialog.ConfirmDialogFragment
import app.ui.tasks.DownloadTaskFragment
import app.util.fileExists
import com.google.android.gms.ads.StandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import com.lorbelix.downloader.app.bean.PostPhoto
import com.lorbelix.downloader.app.bean.PostVideo
import com.lorbelix.downloader.app.ui.helper.HelperActivity
import com.lorbelix.downloader.app.ui.main.MainActivity
import com.lorbelix.downloader.app.ui.preview.photo.PreviewPhotoActivity
import com.lorbelix.downloader.app.ui.preview.video.PreviewVideoActivity
import databinding.ActivityMainBinding
import databinding.DownloadItemBinding
import databinding.FragmentDownloadTasksBinding
import indicator.ThumbnailAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.DownloadFragment
import standin.Device

/** The downloads tab, its list and the two previews, over tasks written through the DAO. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * A getter, so each use reads the database of the current test's app rather than one kept from
     * an earlier test.
     */
    private val dao get() = SaverApp.database.postDao

    @Before
    fun setUp() {
        Device.start()
        // Ad loads succeed unless a test turns failure on itself.
        StandIn.setLoadsFail(false)
        // AdCache outlives the test's app: no ad cached or loading from an earlier test.
        for (name in listOf("cache", "loading")) AdCache::class.java.getDeclaredField(name).run {
            // The cache and loading maps are private fields of the object, so they are reached by
            // reflection and read from the AdCache instance.
            isAccessible = true
            (get(AdCache) as MutableMap<*, *>).clear()
        }
    }

    /** Room refuses the main thread. */
    private fun <T> io(block: () -> T): T {
        // The block runs on a fresh thread, and join() waits for it to end. A throw is kept in the
        // Result and rethrown on the test thread, so a failure still fails the test.
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /**
     * Waits ms of wall-clock time. The extra 5 s on the limit keeps the wait from timing out
     * before the condition can hold.
     */
    private fun waitMs(ms: Long) = (System.currentTimeMillis() + ms).let { end -> Device.waitFor({ System.currentTimeMillis() > end }, ms + 5000) }

    /**
     * complete is true exactly when progress is 100, so a task built with the default progress
     * counts as downloaded.
     */
    private fun task(code: String, isVideo: Boolean, time: Long, progress: Float = 100f, id: Int = 0) =
        DownloadTask(id, "", isVideo, code, progress, progress == 100f, "", "alice_standin", "post $code", time)

    /** A downloaded file, kept in the media store as DownloadWorker keeps it. */
    private fun saved(name: String, video: Boolean): String {
        val resolver = SaverApp.app.contentResolver
        // Videos and images go into their own collections, each with its own relative path.
        val uri = resolver.insert(if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.RELATIVE_PATH, if (video) "DCIM/Videos" else "Pictures/Photos")
            })!!
        // One byte is written so that the file exists and can later be checked as deleted.
        resolver.openOutputStream(uri)!!.use { it.write(1) }
        // This content uri string is stored as the item's path, and later matched against shared
        // streams and passed to fileExists.
        return uri.toString()
    }

    /**
     * The post code goes in the Code extra, the same extra the list's preview intent is checked
     * for further down.
     */
    private fun <A : Activity> open(type: Class<A>, code: String) =
        Robolectric.buildActivity(type, Intent(SaverApp.app, type).putExtra("Code", code)).setup().get()

    private fun tasksOf(main: MainActivity, video: Boolean): FragmentDownloadTasksBinding? {
        // The task fragments sit in the child managers of the main screen's fragments. The one
        // whose KEY_IS_VIDEO argument matches is chosen. Null until it exists and has a view.
        val fragment = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DownloadTaskFragment>().firstOrNull { it.requireArguments().getBoolean(DownloadTaskFragment.KEY_IS_VIDEO) == video }
        return fragment?.view?.let { DataBindingUtil.findBinding(it) }
    }

    private fun item(list: RecyclerView, position: Int) =
        DataBindingUtil.findBinding<DownloadItemBinding>(list.findViewHolderForAdapterPosition(position)!!.itemView)!!

    private fun assertShared(chooser: Intent, vararg paths: String) {
        // The chooser wraps the real send intent. That intent must be ACTION_SEND_MULTIPLE with
        // exactly these uris in this order, even when there is only one.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(paths.map(Uri::parse), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun downloadTabOpensAfterTheHistoryAdAndListsEachKindNewestFirst() {
        // Two complete photo tasks, at times 1000 and 2000, exist before the main screen starts.
        io { dao.insertTask(task("old", false, 1000)); dao.insertTask(task("new", false, 2000)) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // settingsLayoutBg is the dot this test expects to appear for downloads added after start.
        val dot = DataBindingUtil.findBinding<ActivityMainBinding>(main.requireViewById(R.id.pager))!!.settingsLayoutBg
        Device.waitFor({ AdCache.getCachedAd("history") != null }, 5000) // the home page preloads it
        waitMs(300)
        assertEquals(View.GONE, dot.visibility) // the tasks there at start only set the count
        io { dao.insertTask(task("newest", false, 3000)) }
        // A task added after start makes the dot visible.
        Device.waitFor({ dot.visibility == View.VISIBLE }, 5000)

        val pager = main.requireViewById<ViewPager2>(R.id.pager)
        main.requireViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.download
        // Choosing the downloads tab hides the dot at once.
        assertEquals(View.GONE, dot.visibility)
        assertEquals(0, pager.currentItem) // the ad shows first
        // The page turns only after the cached history ad is shown, which takes it out of the
        // cache.
        Device.waitFor({ pager.currentItem == 1 }, 5000)
        assertNull(AdCache.getCachedAd("history"))
        Device.waitFor({ tasksOf(main, false) != null }, 5000)
        val photos = tasksOf(main, false)!!
        // Both the adapter count and the laid-out children are checked, so item() can find all
        // three holders.
        Device.waitFor({ photos.datas.adapter!!.itemCount == 3 && photos.datas.childCount == 3 }, 5000)
        // Newest first by time: 3000, then 2000, then 1000.
        assertEquals(listOf("post newest", "post new", "post old"), (0..2).map { item(photos.datas, it).userDescShow.text.toString() })

        main.requireViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        // There are no video tasks, so the empty view shows with its text and icon.
        Device.waitFor({ tasksOf(main, true)?.noDataUi?.visibility == View.VISIBLE }, 5000)
        val videos = tasksOf(main, true)!!
        assertEquals(main.getString(R.string.no_video_downloaded), videos.text.text)
        videos.icon.performClick()
        // The empty view's icon opens HelperActivity.
        assertEquals(HelperActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun listItemOpensItsPreviewAndItsMenuSharesAndDeletesAfterConfirming() {
        // No ad can load, so the tab opens straight away.
        StandIn.setLoadsFail(true)
        val path = saved("l1.jpg", false)
        // One complete task with one saved photo, whose path is its media store uri.
        io { dao.insertTask(task("L1", false, 1000)); dao.insertPhoto(PostPhoto("l1", "l1.jpg", "u", true, "L1", path)) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.download
        assertEquals(1, main.requireViewById<ViewPager2>(R.id.pager).currentItem) // no ad to show: at once
        Device.waitFor({ tasksOf(main, false)?.datas?.childCount == 1 }, 5000)
        val list = tasksOf(main, false)!!
        val cell = item(list.datas, 0)

        // Tapping the cell's image opens the photo preview for the post code.
        cell.iconImage.performClick()
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(PreviewPhotoActivity::class.java.name, preview.component!!.className)
        assertEquals("L1", preview.getStringExtra("Code"))

        // The action button opens the cell's menu, and it is pressed again before each menu entry.
        cell.action.performClick()
        cell.actionShare.performClick()
        // The share intent may start later than the click, so the test waits for it.
        Device.waitFor({ shadowOf(main).peekNextStartedActivity() != null }, 5000)
        assertShared(shadowOf(main).nextStartedActivity, path)

        cell.action.performClick()
        cell.actionDelete.performClick()
        // The confirm dialog is looked up in the DownloadFragment's child manager, under the tag
        // DeleteDialog.
        val tab = main.supportFragmentManager.fragments.first { it is DownloadFragment } // the dialog's manager
        Device.waitFor({ tab.childFragmentManager.findFragmentByTag("DeleteDialog") != null }, 5000)
        val confirm = tab.childFragmentManager.findFragmentByTag("DeleteDialog") as ConfirmDialogFragment
        confirm.requireView().requireViewById<View>(R.id.delete).performClick()
        // Confirming empties the list, removes the task and its photos, and posts the key
        // code_flag, here L1_false.
        Device.waitFor({ list.noDataUi.visibility == View.VISIBLE }, 5000)
        assertNull(io { dao.getTaskByCodeAndVideoFlag(false, "L1") })
        assertTrue(io { dao.getCompletedPhotos("L1") }.isEmpty())
        assertEquals("L1_false", SaverApp.taskKeyLiveData().value)
    }

    @Test
    fun photoPreviewPagesSharesAndDeletesToTheLastThenLeavesThroughTheReturnAd() {
        // Three saved files, a, b and c, each kept as a media store uri.
        val paths = listOf("a", "b", "c").map { saved("$it.jpg", false) }
        io {
            dao.insertTask(task("P1", false, 1000))
            paths.forEachIndexed { i, path -> dao.insertPhoto(PostPhoto("p$i", "$i.jpg", "u", true, "P1", path)) }
        }
        // A return ad is cached first, so leaving the preview has an ad to show.
        AdCache.preloadAd("return")
        Device.waitFor({ AdCache.getCachedAd("return") != null }, 5000)
        val preview = open(PreviewPhotoActivity::class.java, "P1")
        val pager = preview.requireViewById<ViewPager2>(R.id.pager)
        val dots = preview.requireViewById<RecyclerView>(R.id.points).adapter as ThumbnailAdapter
        Device.waitFor({ pager.adapter!!.itemCount == 3 }, 5000)
        assertEquals(3, dots.itemCount)
        // Paging to item 1 of 3 selects dot 1.
        pager.setCurrentItem(1, false)
        assertEquals(1, dots.selected)

        preview.requireViewById<View>(R.id.photo_share).performClick()
        // Share sends only the photo on screen.
        assertShared(shadowOf(preview).nextStartedActivity, paths[1])

        // A second tap within 200 ms is ignored: one photo goes.
        val delete = preview.requireViewById<View>(R.id.photo_delete)
        delete.performClick()
        delete.performClick()
        Device.waitFor({ pager.adapter!!.itemCount == 2 }, 5000)
        // Passing the 200 ms window lets the next tap count. By then the dots have shrunk to two
        // as well.
        waitMs(300)
        assertEquals(2, dots.itemCount)
        // p1 was the middle photo: its row and its file are both gone.
        assertEquals(listOf("p0", "p2"), io { dao.getCompletedPhotos("P1") }.map { it.code })
        assertFalse(fileExists(paths[1]))

        // Two more deletes take the preview to one photo and then none. The waits keep the taps
        // more than 200 ms apart.
        delete.performClick()
        Device.waitFor({ pager.adapter!!.itemCount == 1 }, 5000)
        waitMs(300)
        // Deleting the last photo finishes the preview.
        delete.performClick()
        Device.waitFor({ preview.isFinishing }, 5000)
        assertNull(AdCache.getCachedAd("return")) // shown on the way out
        assertTrue(paths.none(::fileExists))
        // The task goes once its last photo does, and the key posted is P1_false.
        Device.waitFor({ io { dao.getTaskByCodeAndVideoFlag(false, "P1") } == null }, 5000)
        assertTrue(io { dao.getCompletedPhotos("P1") }.isEmpty())
        assertEquals("P1_false", SaverApp.taskKeyLiveData().value)
    }

    @Test
    fun videoPreviewPlaysSeeksShowsItsTimesAndDeletesToTheLast() {
        // No ad loads, so the last delete leaves the preview at once.
        StandIn.setLoadsFail(true)
        val paths = listOf("a", "b").map { saved("$it.mp4", true) }
        io {
            dao.insertTask(task("V1", true, 1000))
            paths.forEachIndexed { i, path -> dao.insertVideo(PostVideo("v$i", "u", "V1", "$i.mp4", true, "", path)) }
        }
        val preview = open(PreviewVideoActivity::class.java, "V1")
        val video = preview.requireViewById<VideoView>(R.id.player_view)
        shadowOf(video).setDuration(3_725_000) // 62 min 5 s
        val pager = preview.requireViewById<ViewPager2>(R.id.pager)
        Device.waitFor({ pager.adapter!!.itemCount == 2 }, 5000)
        // The first page's video is the one loaded into the player.
        assertEquals(paths[0], shadowOf(video).videoURIString)

        val play = preview.requireViewById<View>(R.id.play)
        val current = preview.requireViewById<TextView>(R.id.position)
        val controls = preview.requireViewById<View>(R.id.player_controller)
        play.performClick()
        Device.waitFor({ current.text == "00:00" }, 5000)
        assertTrue(video.isPlaying)
        assertEquals(View.VISIBLE, controls.visibility)
        // Minutes past 60 are not rolled into hours: 3 725 000 ms shows as 62:05.
        assertEquals("62:05", preview.requireViewById<TextView>(R.id.duration).text)

        val seekBar = preview.requireViewById<SeekBar>(R.id.seek_bar)
        // 10 on this bar is a tenth of 3 725 000 ms, which is 372 500 ms, or 6 min 12.5 s. The
        // seconds are cut rather than rounded, so it shows as 06:12.
        seekBar.progress = 10
        // The listener is called by hand for the start and end of a touch, as a drag would call
        // it.
        shadowOf(seekBar).onSeekBarChangeListener.run { onStartTrackingTouch(seekBar); onStopTrackingTouch(seekBar) }
        assertEquals(372_500, video.currentPosition)
        Device.waitFor({ current.text == "06:12" }, 5000)
        // A second tap pauses playback and hides the controls.
        play.performClick()
        Device.waitFor({ controls.visibility == View.INVISIBLE }, 5000)
        assertFalse(video.isPlaying)

        pager.setCurrentItem(1, false) // the last page: its video plays
        assertEquals(paths[1], shadowOf(video).videoURIString)
        preview.requireViewById<View>(R.id.video_share).performClick()
        assertShared(shadowOf(preview).nextStartedActivity, paths[1])

        val delete = preview.requireViewById<View>(R.id.video_delete)
        // Deleting page 1 leaves only v0, whose video the player loads again.
        delete.performClick()
        Device.waitFor({ pager.adapter!!.itemCount == 1 }, 5000)
        waitMs(300)
        assertEquals(listOf("v0"), io { dao.getCompletedVideos("V1") }.map { it.code })
        assertFalse(fileExists(paths[1]))
        assertEquals(paths[0], shadowOf(video).videoURIString) // the one left, not the deleted one
        // The last delete finishes the preview and removes both the file and the task.
        delete.performClick()
        Device.waitFor({ preview.isFinishing }, 5000) // no ad to show: at once
        assertFalse(fileExists(paths[0]))
        Device.waitFor({ io { dao.getTaskByCodeAndVideoFlag(true, "V1") } == null }, 5000)
        assertEquals("V1_true", SaverApp.taskKeyLiveData().value)
    }

    @Test
    fun cellRingFollowsItsTaskAndGoesAtTheEnd() {
        StandIn.setLoadsFail(true)
        // Its photo can't be fetched: the download work fails and leaves the task as it is.
        io { dao.insertTask(task("D1", false, 1000, 42f)); dao.insertPhoto(PostPhoto("d1", "d1.jpg", "https://offline.invalid/d1.jpg", false, "D1", "")) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.download
        Device.waitFor({ tasksOf(main, false)?.datas?.childCount == 1 }, 5000)
        val cell = item(tasksOf(main, false)!!.datas, 0)
        assertEquals(View.VISIBLE, cell.progress.visibility)
        // The ring takes progress as a whole number.
        assertEquals(42, cell.progress.progress)

        // The same task with new progress: only the ring is refreshed, in place.
        val stored = io { dao.getTaskByCodeAndVideoFlag(false, "D1")!! }
        // The text changes too, yet the description stays, because only the ring is rebound. 80.9
        // shows as 80, cut rather than rounded.
        io { dao.updateTask(stored.copy(progress = 80.9f, text = "edited")) }
        Device.waitFor({ cell.progress.progress == 80 }, 5000)
        assertEquals("post D1", cell.userDescShow.text.toString())
        // Two updates before the next layout: the newer one shows.
        val adapter = tasksOf(main, false)!!.datas.adapter!!
        // Payload maps hold progress, complete and isVideo as floats. Both are sent before the
        // next layout pass.
        for (progress in listOf(85f, 90f)) adapter.notifyItemChanged(0, hashMapOf("progress" to progress, "complete" to 0f, "isVideo" to 0f))
        Device.waitFor({ cell.progress.progress != 80 }, 5000)
        assertEquals(90, cell.progress.progress)
        // A cell bound anew closes the actions opened for what it showed before.
        cell.action.performClick()
        assertEquals(View.VISIBLE, cell.actions.visibility)
        // A full rebind of the cell closes its open actions.
        adapter.notifyDataSetChanged()
        Device.waitFor({ cell.actions.visibility == View.GONE }, 5000)
        // Complete at 100 hides both the ring and the loading cover.
        io { dao.updateTask(stored.copy(progress = 100f, complete = true)) }
        Device.waitFor({ cell.progress.visibility == View.GONE }, 5000)
        assertEquals(View.GONE, cell.loadingCover.visibility)
    }
}
