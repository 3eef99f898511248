/*
 * Shows the completed photos of one download task as swipeable pages over a row of dots, and lets
 * the user share or delete the current page's photos. Share and delete arrive through onEvent and
 * act on the page index kept by the page-change callback. When no pages remain, the task record is
 * deleted, a key ending in _false is posted to the app-wide task live data and the screen closes,
 * possibly after a return ad.
 */
package com.lorbelix.downloader.app.ui.preview.photo

import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdCache
import app.ads.AdCallback
import base.BaseActivity
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import repository.DownloadRepository
import databinding.PreviewPagerBinding
import listener.PreviewEventListener
import indicator.ThumbnailAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.preview.photo.PreviewListener
import ui.preview.photo.PreviewPhotoPageAdapter
import app.util.sharePhotos
import app.util.Log

class PreviewPhotoActivity : BaseActivity(), PreviewEventListener {

    private lateinit var binding: PreviewPagerBinding
    override val viewModel: PreviewListener by viewModels()

    private lateinit var adapter: PreviewPhotoPageAdapter
    private lateinit var pageCallback: ViewPager2.OnPageChangeCallback
    private lateinit var pointAdapter: ThumbnailAdapter
    private var position = 0
    private var code = ""
    /**
     * Runs when the pager has no pages left, either through the adapter's onEmpty or through the
     * removePosition callback.
     */
    private fun deleteAndFinish() {
        DownloadRepository.deletePhotoTask(code)
        SaverApp.taskKeyLiveData().value = "${code}_false"
        finish()
    }

    private fun initDatas() {
        // Without the extra the method returns early, so no photos load and the pager stays empty.
        code = intent.getStringExtra("Code") ?: return
        lifecycleScope.launch {
            // The query runs on the IO dispatcher. Its result is then applied on the main thread,
            // with one dot per loaded item.
            val photos = withContext(Dispatchers.IO) { DownloadRepository.getCompletedPhotos(code) }
            adapter.setData(photos)
            pointAdapter.count = photos.size
        }
    }

    /**
     * Time of the last accepted delete. Ignored taps do not update it.
     */
    private var lastClickTime = 0L

    private fun initViews() {
        adapter = PreviewPhotoPageAdapter(onEmpty = { deleteAndFinish() })
        binding.pager.adapter = adapter

        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                Log.logInfo("position = $position, positionOffset = $positionOffset, positionOffsetPixels = $positionOffsetPixels", "LorbeLix")
            }

            override fun onPageSelected(position: Int) {
                pointAdapter.selected = position
                this@PreviewPhotoActivity.position = position
            }
        }
        binding.pager.registerOnPageChangeCallback(pageCallback)
        pointAdapter = ThumbnailAdapter()
        binding.points.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.points.adapter = pointAdapter
    }

    override fun onEvent(event: String) {
        // Captured before the coroutine starts, so the delete removes the page shown when the
        // event arrived, even if the user swipes while the files are being deleted.
        val index = position
        when (event) {
            "preview_share" -> {
                sharePhotos(adapter.photoListAt(index))
            }

            "preview_delete" -> {
                // Ignore repeated delete taps within 200 ms
                if (System.currentTimeMillis() - lastClickTime < 200) {
                    return
                }
                // Example: taps at 1000, 1150 and 1250 ms. The second is ignored because 150 <
                // 200, and the third proceeds because 250 ms have passed since 1000.
                lastClickTime = System.currentTimeMillis()
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        // The IO thread receives a copy of the page's photo list.
                        DownloadRepository.deletePhotoFiles(ArrayList(adapter.photoListAt(index)))
                    }
                    // The page is removed only after deletePhotoFiles has finished on the IO thread.
                    adapter.removePosition(index) { deleteAndFinish() }
                    pointAdapter.removeDot()
                }
            }
        }
    }

    /**
     * When the app wants a return ad, the real finish waits until the ad closes or fails to show.
     * Otherwise the activity closes at once.
     */
    override fun finish() {
        if (SaverApp.app.shouldShowReturnAd()) {
            AdCache.showAd("return", object : AdCallback {
                override fun onShowFailed() {
                    super@PreviewPhotoActivity.finish()
                }

                override fun close() {
                    super@PreviewPhotoActivity.finish()
                }
            }, this)
        } else {
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_preview)
        binding.setListener(viewModel)
        // initViews must run first, because the coroutine in initDatas writes to adapter and
        // pointAdapter, which are lateinit.
        initViews()
        initDatas()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the callback added in initViews so the pager stops calling into this
        // activity.
        binding.pager.unregisterOnPageChangeCallback(pageCallback)
    }
}
