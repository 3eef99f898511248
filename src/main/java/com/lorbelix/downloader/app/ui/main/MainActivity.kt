/*
 * Runs the main screen: a bottom bar drives a two-page pager with swiping turned off, and a badge
 * is shown when the download count from DownloadRepository goes up. On each resume the clipboard
 * is read, and a new Instagram link is logged to analytics and posted to SaverApp's clipboard
 * LiveData while a progress dialog is shown. A network callback is registered in onCreate and
 * unregistered in onDestroy. When the network is lost, the task key and AppStorage are cleared.
 * Events from the navigator open Instagram, settings or the helper screen.
 */
package com.lorbelix.downloader.app.ui.main

import app.ads.AdCache
import app.ads.AdCallback
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.ui.exit.ExitAppActivity
import com.lorbelix.downloader.app.ui.helper.HelperActivity
import com.lorbelix.downloader.app.ui.settings.SettingsActivity
import databinding.ActivityMainBinding
import app.ui.dialog.ProgressDialog
import host.ViewModelHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import main.MainNavigator
import mainscreen.MainPagerAdapter
import repository.DownloadRepository
import storage.AppStorage
import app.util.AnalyticsLogger
import app.util.getClipboardText

class MainActivity : BaseActivity(), ViewModelHost<MainNavigator> {

    private lateinit var binding: ActivityMainBinding
    override val viewModel: MainNavigator by viewModels()

    private lateinit var pagerAdapter: MainPagerAdapter
    private lateinit var checkingDialog: ProgressDialog

    /**
     * Starts at -1 so the first count only sets a baseline. For example, counts 3, 4, 2 give no
     * badge, then the badge, then no change.
     */
    private var lastCount = -1

    companion object {
        /**
         * Lives in the companion object, so every MainActivity instance shares one set; onResume
         * skips any text found in it.
         */
        private val processedLinks = HashSet<String>()
        fun getProcessedLinks(): HashSet<String> = processedLinks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.setNavigator(viewModel)

        setupLongClickListeners()
        setupViewPager()

        checkingDialog = ProgressDialog(getString(R.string.checking_link))

        // Must be assigned before registering, because onDestroy uses this field to unregister the
        // same callback.
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The count source is fetched on IO, then observed with the activity as owner, so
                // updates stop once it is destroyed.
                DownloadRepository.getCount()
            }.observe(this@MainActivity) { count ->
                if (lastCount == -1) lastCount = count
                if (count > lastCount) binding.settingsLayoutBg.visibility = View.VISIBLE
                lastCount = count
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        connectivityManager.unregisterNetworkCallback(networkCallback)
        // Clearing the posted link lets the same clipboard text be picked up again when a new
        // instance resumes, since onResume skips text equal to the current value.
        SaverApp.clipboardLinkLiveData().value = ""
    }

    override fun onResume() {
        super.onResume()

        // Picks up an Instagram link copied to the clipboard
        lifecycleScope.launch {
            val text = withContext(Dispatchers.IO) {
                delay(200)

                this@MainActivity.getClipboardText()
            }

            // Skips text without "instagram.com/", text already posted, and text in the shared
            // processed set.
            if (!text.contains("instagram.com/")
                || SaverApp.clipboardLinkLiveData().value == text
                || getProcessedLinks().contains(text)
            ) {
                return@launch
            }

            // onResume can run again while the dialog is still up; this check keeps the same
            // fragment from being shown twice.
            if (!checkingDialog.isAdded) {
                checkingDialog.show(supportFragmentManager, "CheckingLink")
            }

            withContext(Dispatchers.IO) {
                delay(1500)

                val bundle = Bundle().apply {
                    // Drops the query part. For example, "instagram.com/p/abc/?x=1" becomes
                    // "instagram.com/p/abc". Text without "/?" is kept whole.
                    putString("web_url", text.split("/?")[0])
                }
                AnalyticsLogger.getAnalytics().logEvent("copy_link", bundle)
            }
            SaverApp.clipboardLinkLiveData().postValue(text)
            // Waits until the activity is resumed before dismissing the dialog
            withContext(Dispatchers.IO) {
                // Calling DialogFragment.dismiss() after the state is saved throws, so this loop
                // polls every 10 ms until the activity is resumed.
                while (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    delay(10)
                }
            }
            checkingDialog.dismiss()
        }
        // Runs on every resume, so the "exit" ad is loaded before the back button opens
        // ExitAppActivity.
        AdCache.preloadAd("exit")
    }

    override fun onBackPressed() {
        // Back never finishes this activity directly; leaving goes through ExitAppActivity.
        startActivity(Intent(this, ExitAppActivity::class.java))
    }

    private fun setupViewPager() {
        pagerAdapter = MainPagerAdapter(this)
        binding.pager.adapter = pagerAdapter
        // With swiping off, the page only changes through onNavItemSelected.
        binding.pager.isUserInputEnabled = false

        binding.bottomBar.setOnItemSelectedListener { item ->
            onNavItemSelected(item)
        }

        // Setting the id fires the listener above, so page 0 is shown at start.
        binding.bottomBar.selectedItemId = R.id.home
    }

    private fun onNavItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home -> binding.pager.setCurrentItem(0, false)
            R.id.download -> showDownloadTab()
        }
        // Returns true for every item, so the bar marks any tapped item as selected, even an id
        // not matched above.
        return true
    }

    private fun showDownloadTab() {
        // Hides the badge that the count observer shows.
        binding.settingsLayoutBg.visibility = View.GONE

        AnalyticsLogger.getAnalytics().logEvent("download_tab", null)

        // Both ad callbacks switch to page 1, so the download tab opens whether or not the ad
        // shows.
        if (SaverApp.app.shouldShowReturnAd()) {
            AdCache.showAd("history", object : AdCallback {
                override fun onShowFailed() {
                    binding.pager.setCurrentItem(1, false)
                }

                override fun close() {
                    binding.pager.setCurrentItem(1, false)
                }
            }, this)
        } else {
            binding.pager.setCurrentItem(1, false)
        }
    }

    private fun openHelper() {
        startActivity(Intent(this, HelperActivity::class.java))
    }

    // Consumes long presses on the bottom bar items
    private fun setupLongClickListeners() {
        // Treats the bar's first child as the menu ViewGroup; the cast throws if that layout
        // differs.
        val menuView = binding.bottomBar.getChildAt(0) as ViewGroup
        for (itemView in menuView.children) {
            itemView.setOnLongClickListener { consumeLongClick(it) }
        }
    }

    private fun consumeLongClick(view: View): Boolean = true

    override fun onEvent(event: String) {
        when (event) {
            "start_instagram" -> openInstagramApp()
            "start_settings" -> startActivity(Intent(this, SettingsActivity::class.java))
            "how_to_download" -> openHelper()
        }
    }

    private fun openInstagramApp() {
        // Tries in order: the explicit Instagram activity, then the package launch intent, then
        // the store page, then a toast.
        try {
            val intent = Intent().apply {
                setClassName("com.instagram.android", "com.instagram.android.activity.MainTabActivity")
                flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            }
            startActivity(intent)
        } catch (e: Exception) {
            try {
                // Returns null when the package is not installed; startActivity then throws and
                // the store is opened instead.
                val launchIntent = packageManager.getLaunchIntentForPackage("com.instagram.android")
                startActivity(launchIntent)
            } catch (e: Exception) {
                openInstagramStore()
            }
        }
    }

    private fun openInstagramStore() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")
            }
            startActivity(intent)
        } catch (e: Exception) {
            viewModel.showToast("Instagram app not found")
        }
    }

    private lateinit var connectivityManager: ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Called off the main thread, so the repository work is sent to the IO dispatcher.
        override fun onAvailable(network: Network) {
            lifecycleScope.launch(Dispatchers.IO) {
                DownloadRepository.onNetworkAvailable()
            }
        }

        override fun onLost(network: Network) {
            // postValue is used because this callback does not run on the main thread.
            SaverApp.taskKeyLiveData().postValue("")
            AppStorage.getInstance(SaverApp.app).clear()
        }
    }
}
