/*
 * Shows the videos of one downloaded task, chosen by the intent's "Code" extra, in a single
 * VideoView driven by the view model. A pager and a horizontal row of dots hold one item per
 * video. Swiping moves the dot selection and switches the playing video, while the view model's
 * playing LiveData toggles the play overlay. Layout events play, share or delete the current
 * videos. Deleting can remove the whole task, post "<code>_true" on the app's task key LiveData
 * and close the screen, possibly after a return ad.
 */
package com.lorbelix.downloader.app.ui.preview.video

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdCache
import app.ads.AdCallback
import app.util.shareVideos
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import databinding.VideoListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.DownloadRepository
import base.BaseActivity
import listener.PreviewEventListener
import indicator.ThumbnailAdapter
import ui.preview.video.PreviewPagerAdapter
import ui.preview.video.PreviewVideoViewModel

class PreviewVideoActivity : BaseActivity(), PreviewEventListener {

    override val viewModel: PreviewVideoViewModel by viewModels()

    private lateinit var binding: VideoListBinding

    private val pagerAdapter = PreviewPagerAdapter()
    private val thumbnailAdapter = ThumbnailAdapter()
    private lateinit var pageCallback: ViewPager2.OnPageChangeCallback
    private var lastClickTime = 0L
    /**
     * Set once from the intent, it keys both the task deletion and the value posted in
     * deleteAndFinish.
     */
    private var code: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_preview)
        binding.setViewModel(viewModel)
        setupViews()
        loadVideoFromIntent()
    }

    private fun loadVideoFromIntent() {
        // Without a "Code" extra the method returns before loading, leaving the pager and dots
        // empty.
        code = intent.getStringExtra("Code") ?: return
        // The video count: 0 deletes this entry and closes the screen; else one page and dot each.
        viewModel.loadVideos(binding.videoView, code) { count ->
            if (count == 0) {
                deleteAndFinish()
            } else {
                pagerAdapter.setPageCount(count)
                thumbnailAdapter.count = count
                // Selects the first video so the view model's state matches the pager's initial
                // page.
                viewModel.switchToPosition(0, binding.videoView)
            }
        }
    }

    private fun setupViews() {
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                thumbnailAdapter.selected = position
                // The overlay is shown again on every page change. The playing observer clears it
                // once playback starts.
                binding.imageView.visibility = View.VISIBLE
                viewModel.switchToPosition(position, binding.videoView)
            }
        }

        binding.pager.adapter = pagerAdapter
        binding.pager.registerOnPageChangeCallback(pageCallback)
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = thumbnailAdapter

        viewModel.playing.observe(this) {
            if (it) {
                // Resource 0 clears the overlay image while playing, and group is visible only
                // during playback.
                binding.imageView.setImageResource(0)
                binding.group.visibility = View.VISIBLE
            } else {
                binding.imageView.setImageResource(R.mipmap.preview_play)
                binding.group.visibility = View.INVISIBLE
            }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Left empty, so dragging the thumb does not seek at each step. Seeking happens only
            // when a touch starts and ends.
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}

            // The video stays paused for the whole drag. It restarts only in onStopTrackingTouch,
            // after the final seek.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                binding.videoView.pause()
                viewModel.seekToPercent(seekBar.progress, binding.videoView)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel.seekToPercent(seekBar.progress, binding.videoView)
                binding.videoView.start()
            }
        })

        // When a video ends, the view model resets playback on the same view.
        binding.videoView.setOnCompletionListener {
            viewModel.resetPlayback(binding.videoView)
        }
    }

    override fun onEvent(event: String) {
        when (event) {
            "preview_play" -> viewModel.togglePlayback(binding.videoView)
            "preview_share" -> shareVideos(viewModel.currentVideos)
            "preview_delete" -> {
                // Ignore repeated delete taps within 200 ms
                if (System.currentTimeMillis() - lastClickTime < 200) return
                // Taps at 1000 ms and 1150 ms: the second is ignored. A third at 1250 ms is
                // accepted, since 100 ms have passed since the last accepted tap.
                lastClickTime = System.currentTimeMillis()

                lifecycleScope.launch {
                    // The list is copied and its files deleted off the main thread before
                    // removeVideo changes it.
                    withContext(Dispatchers.IO) {
                        DownloadRepository.deleteVideoFiles(ArrayList(viewModel.currentVideos))
                    }
                    viewModel.removeVideo(binding.videoView) { deleteAndFinish() }
                    // This runs after removeVideo, so the index is the view model's position after
                    // its update. The pager and dots each drop one item to match.
                    pagerAdapter.removePage(viewModel.lastPosition)
                    thumbnailAdapter.removeDot()
                }
            }
        }
    }

    private fun deleteAndFinish() {
        // Deletes the whole task, then posts "<code>_true" on the app-wide LiveData. Setting value
        // directly requires the main thread, which is where lifecycleScope and the load callback
        // run.
        DownloadRepository.deleteVideoTask(code)
        SaverApp.taskKeyLiveData().value = "${code}_true"
        finish()
    }

    override fun finish() {
        // Both ad callbacks call the base finish directly, so the screen closes whether the ad is
        // dismissed or cannot be shown, and this override is not entered again.
        if (SaverApp.app.shouldShowReturnAd()) {
            AdCache.showAd("return", object : AdCallback {
                override fun close() = super@PreviewVideoActivity.finish()
                override fun onShowFailed() = super@PreviewVideoActivity.finish()
            }, this)
        } else {
            super.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the page callback and stops playback so neither keeps working on this
        // binding after destruction.
        binding.pager.unregisterOnPageChangeCallback(pageCallback)
        binding.videoView.stopPlayback()
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the screen's visibility: it pauses here and resumes in onResume through
        // the view model.
        viewModel.pausePlayback(binding.videoView)
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumePlayback(binding.videoView)
    }
}
