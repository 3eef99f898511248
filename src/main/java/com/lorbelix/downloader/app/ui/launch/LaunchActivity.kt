/*
 * Acts as the launch screen, binding a progress view model and handing it the start intent. When
 * the "start_main" event arrives, it waits until the screen is resumed and then shows the "open"
 * ad. Closing the ad or failing to show it leads to openMainAndFinish. The "restart_launcher"
 * extra decides whether MainActivity is started and whether back is allowed.
 */
package com.lorbelix.downloader.app.ui.launch

import app.ads.AdCache
import app.ads.AdCallback
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.ui.main.MainActivity
import databinding.ProgressDialogBaseBinding
import home.HomeState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import progressdialog.ProgressViewModel
import listener.ProgressEventListener

class LaunchActivity : BaseActivity(), ProgressEventListener {
    private lateinit var binding: ProgressDialogBaseBinding
    override val viewModel: ProgressViewModel by viewModels()

    override fun onEvent(event: String) {
        // Events other than "start_main" are ignored.
        if (event == "start_main") {
            lifecycleScope.launch {
                // Polls every 10 ms, so the ad is requested only while this activity is in the
                // foreground.
                while (lifecycle.currentState != Lifecycle.State.RESUMED) delay(10L)
                AdCache.showAd("open", object : AdCallback {
                    override fun close() {
                        lifecycleScope.launch {
                            // Waits for the resumed state again after the ad closes, so that
                            // navigation happens in the foreground.
                            while (lifecycle.currentState != Lifecycle.State.RESUMED) delay(10L)
                            openMainAndFinish()
                        }
                    }

                    override fun onShowFailed() {
                        // On failure, navigation runs at once, with no wait for the resumed state.
                        openMainAndFinish()
                    }
                }, this@LaunchActivity)
            }
        }

    }

    private fun openMainAndFinish() {
        // With "restart_launcher" true, MainActivity is not started, and this activity only
        // finishes.
        if (!intent.getBooleanExtra("restart_launcher", false)) {
            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)
        }
        finish()
    }

    override fun onBackPressed() {
        // Back is ignored while "restart_launcher" is true.
        if (!intent.getBooleanExtra("restart_launcher", false)) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_launch)
        binding.setViewModel(viewModel)
        viewModel.load()
        // Cleared on every creation, before the intent is passed to the view model.
        HomeState.autoOpen.set(false)
        viewModel.handleIntent(intent)
    }
}
