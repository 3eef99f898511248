/*
 * Runs the home screen, where a link is pasted from the clipboard into tvLink and then sent to the
 * view model for parsing, sometimes after a "download" ad. onEvent maps event names to the paste,
 * download and history handlers. On each resume, the fragment refreshes the in-progress download
 * card from the repository, waits for the "home" native ad and preloads other ad slots. The card
 * stores its current DownloadTask as the historyContainer view tag, which the history click and
 * the resume refresh read back. A companion flag shared by all instances keeps the home ad from
 * being shown again after a successful show.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdCache
import app.ads.AdCallback
import base.BaseFragment
import com.google.android.gms.ads.nativead.NativeAd
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import com.lorbelix.downloader.app.bean.User
import com.lorbelix.downloader.app.ui.main.MainActivity
import com.lorbelix.downloader.app.ui.preview.photo.PreviewPhotoActivity
import com.lorbelix.downloader.app.ui.preview.video.PreviewVideoActivity
import repository.DownloadRepository
import databinding.FragmentHomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AnalyticsLogger
import app.util.AppPrefs
import app.util.getClipboardText
import app.util.loadImageOrPlaceholder

class HomeFragment : BaseFragment() {

    companion object {
        /**
         * Lives in the companion, so every HomeFragment instance shares it. onCreateView resets it
         * to false, and showHomeAd returns early while it is true.
         */
        private var adShown = false

        fun updateAdShown(shown: Boolean) {
            adShown = shown
        }
    }

    private lateinit var binding: FragmentHomeBinding
    /**
     * Holds the latest ad-waiting coroutine. It is cancelled before a new one starts, so two loops
     * never race to fill the ad container.
     */
    private var pendingJob: Job? = null
    /**
     * The native ad currently placed in binding.container. It is destroyed when replaced and in
     * onDestroyView.
     */
    private var nativeAd: NativeAd? = null

    override val viewModel: HomeViewModel by viewModels()

    private val adapter = UserAdapter()

    /**
     * Event names not listed fall through the when and are ignored.
     */
    override fun onEvent(event: String) {
        when (event) {
            "paste_link" -> onPasteLinkClick()
            "start_download" -> onStartDownloadClick()
            "click_download_history" -> onDownloadHistoryClick()
        }
    }

    private fun onStartDownloadClick() {
        // The first-link hint is hidden once, and the preference is switched off so
        // applyPastedText stops showing it again.
        if (binding.downloadGroup.isVisible) {
            binding.downloadGroup.isVisible = false
            AppPrefs.INSTANCE.disableFirstLinkCopy()
        }
        // The link is recorded before any ad is shown, so it is added even if the download only
        // starts after the ad.
        MainActivity.getProcessedLinks().add(binding.tvLink.text.toString())
        // When a download ad is due, startDownload runs from the ad callback both on close and on
        // a failed show, so the download proceeds either way.
        if (activity != null && SaverApp.app.shouldShowDownloadAd()) {
            activity?.let {
                AdCache.showAd("download", object : AdCallback {
                    override fun onShowFailed() {
                        startDownload()
                    }

                    override fun close() {
                        startDownload()
                    }

                }, it)
            }
        } else {
            startDownload()
        }
    }

    private fun startDownload() {
        AnalyticsLogger.getAnalytics().logEvent("start_download", null)
        viewModel.startParseLink(binding.tvLink.text.toString(), this)
    }

    private fun onDownloadHistoryClick() {
        // Relies on bindDownloadTask having set the tag beforehand.
        val task = binding.historyContainer.getTag() as DownloadTask
        // Only a task at exactly 100 progress opens a preview. The card is hidden, and the task
        // code goes in the "Code" extra to the video or photo screen.
        if (task.progress == 100f) {
            binding.historyContainer.isVisible = false
            val intent: Intent
            if (task.isVideo) {
                intent = Intent(context, PreviewVideoActivity::class.java)
                intent.putExtra("Code", task.code)
                startActivity(intent)
            } else {
                intent = Intent(context, PreviewPhotoActivity::class.java)
                intent.putExtra("Code", task.code)
                startActivity(intent)
            }
        }
    }

    private fun applyPastedText(text: String) {
        // Blank text, including the empty string used when the clipboard gave nothing, leaves the
        // field unchanged.
        if (text.isBlank()) {
            return
        }
        binding.tvLink.setText(text)
        if (AppPrefs.INSTANCE.getFirstLinkCopy()) {
            binding.downloadGroup.visibility = View.VISIBLE
        }
    }

    private fun onPasteLinkClick() {
        lifecycleScope.launch {
            // The clipboard is read on the IO dispatcher, and the result is applied back on the
            // main thread.
            val text = withContext(Dispatchers.IO) {
                context?.getClipboardText()
            }
            applyPastedText(text ?: "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        binding.setListener(viewModel)
        // Resetting the shared flag lets each newly created view show the home ad once.
        adShown = false
        return binding.getRoot()
    }

    fun hideHowToDownload() {
        binding.howToDownload.isVisible = false
    }

    private fun showHomeAd() {
        if (adShown) {
            return
        }
        // 取消之前的等待任务
        pendingJob?.cancel()
        pendingJob = lifecycleScope.launch {
            AdCache.preloadAd("home")
            // 异步等待广告准备好
            while (AdCache.isLoading("home") || lifecycle.currentState != Lifecycle.State.RESUMED) {
                delay(100) // 等待广告加载
            }
            // Only a cached ad that differs from the displayed one replaces it. The shared flag is
            // set only when the show succeeds.
            if (AdCache.getCachedAd("home")?.ad != nativeAd) {
                nativeAd?.destroy()
                nativeAd = AdCache.showNativeAd(binding.container, "home", object : AdCallback {
                    override fun onShowSuccess() {
                        updateAdShown(true)
                    }
                })
            }
        }
    }

    private fun updateUiOnResume() {
        val tag = binding.historyContainer.getTag()
        // A null tag means no task has been bound yet, so there is nothing to refresh.
        if (tag != null) {
            val task = tag as DownloadTask
            lifecycleScope.launch {
                val fetchTask = withContext(Dispatchers.IO) {
                    DownloadRepository.getTask(task.isVideo, task.code)
                }
                // A task that is gone from the repository hides the card. Otherwise the fresh copy
                // is rebound.
                if (fetchTask == null) {
                    binding.historyContainer.isVisible = false
                } else {
                    bindDownloadTask(fetchTask)
                }
            }
        }
    }


    /**
     * 更新正在下载的界面
     */
    fun bindDownloadTask(task: DownloadTask?) {
        if (task == null) return
        // A complete task still updates the tag and progress but leaves the card's visibility
        // unchanged.
        if (!task.complete) {
            binding.historyContainer.isVisible = true
        }
        binding.historyContainer.setTag(task)
        // Progress is truncated, so 42.7 becomes 42.
        binding.progress.progress = task.progress.toInt()
        if (!task.displayUrl.isBlank()) {
            // Skips reloading when the image view's tag already equals displayUrl.
            if (binding.ivDownloadingImg.getTag() != task.displayUrl) {
                binding.ivDownloadingImg.loadImageOrPlaceholder(
                    task.displayUrl,
                    R.mipmap.home_download_placeholder
                )
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the reference makes showHomeAd treat any later ad as new.
        nativeAd?.destroy()
        nativeAd = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // 更新正在下载界面的信息
        updateUiOnResume()
        // 显示home页面广告
        showHomeAd()
        // These slots are preloaded so their ads are ready when the download or history screens
        // ask for them.
        AdCache.preloadAd("download")
        AdCache.preloadAd("history")
        AnalyticsLogger.getAnalytics().logEvent("first_page", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.users.layoutManager = LinearLayoutManager(
            binding.users.context,
            RecyclerView.HORIZONTAL, false
        )
        binding.users.adapter = adapter
        viewModel.observeTaskCount(this) {
            // A true value hides the how-to-download guide, and false shows it.
            binding.howToDownload.visibility = if (it) View.GONE else View.VISIBLE
        }
        viewModel.observeUsers(this)
        viewModel.observeDownloading(this)
        viewModel.observeTaskKey(this)
        // Links published app-wide through SaverApp take the same path as the paste button,
        // observed only while the view exists.
        SaverApp.clipboardLinkLiveData().observe(viewLifecycleOwner) { pastedText ->
            applyPastedText(pastedText)
        }
    }

    fun showUsers(users: List<User>) {
        adapter.submitList(users)
        // An empty list hides the users container.
        binding.view.visibility = if (users.isEmpty()) View.GONE else View.VISIBLE
    }
}
