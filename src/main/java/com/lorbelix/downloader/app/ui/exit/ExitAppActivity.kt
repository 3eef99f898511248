/*
 * Shows an exit confirmation screen that loads a native ad into its container. Each resume runs
 * showExitAd, which starts a coroutine tied to the lifecycle. The coroutine waits for the "exit"
 * ad to finish loading and for the screen to be resumed, then replaces any earlier ad. The adShown
 * flag, set from the ad callback, stops further loads. onDestroy releases whichever ad is held.
 */
package com.lorbelix.downloader.app.ui.exit

import app.ads.AdCache
import app.ads.AdCallback
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.lorbelix.downloader.R
import databinding.ExitDialogBaseBinding
import exitmodel.ExitViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.PreviewEventListener
import app.report.ActivityTracker

class ExitAppActivity : BaseActivity(), PreviewEventListener {
    private lateinit var binding: ExitDialogBaseBinding
    /**
     * Keeps the running ad coroutine so that the next resume can cancel it before launching
     * another.
     */
    private var adJob: Job? = null
    private var nativeAd: NativeAd? = null
    /**
     * Only onShowSuccess sets this to true, and nothing resets it.
     */
    private var adShown = false
    override val viewModel: ExitViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_exit)
        // The exit text closes every tracked activity, while the cancel text only finishes this
        // screen.
        binding.cancelText.setOnClickListener { onCancelClick(it) }
        binding.exitText.setOnClickListener { onExitClick(it) }
    }

    override fun onResume() {
        super.onResume()
        showExitAd()
    }

    override fun onDestroy() {
        // Releases the last ad handed back by showNativeAd; when none was shown this does nothing.
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    private fun onExitClick(v: View?) {
        ActivityTracker.finishAll()
    }

    private fun onCancelClick(v: View?) {
        finish()
    }

    private fun showExitAd() {
        // After the ad has been opened once, later resumes load no further ad.
        if (adShown) return
        // Cancelling first stops two polling loops from racing to fill the same container.
        adJob?.cancel()
        adJob = lifecycleScope.launch {
            AdCache.preloadAd("exit")
            // Wait until the ad has finished loading and the screen is resumed.
            while (true) {
                if (AdCache.isLoading("exit") || lifecycle.currentState != Lifecycle.State.RESUMED) {
                    delay(100L)
                } else break
            }
            val adCache = AdCache.getCachedAd("exit")
            // When the cached ad is the object already on screen, it is kept as it is; null equal
            // to null also returns when nothing is cached and nothing is shown.
            if (adCache?.ad == nativeAd) return@launch
            // The previous ad is destroyed before its reference is overwritten.
            nativeAd?.destroy()
            nativeAd = AdCache.showNativeAd(binding.adContainer, "exit", object : AdCallback {
                override fun onShowSuccess() {
                    adShown = true
                }
            })
        }
    }
}
