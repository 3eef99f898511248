/*
 * Drives the home screen: it turns a pasted link into a fetch request and connects repository
 * LiveData to the fragment. A parse waits until the fragment is resumed, asks for storage
 * permission, checks the URL, shows a progress dialog, then passes the link to InstagramFetcher,
 * whose result code becomes a user message and an analytics reason. The observe methods load
 * LiveData on IO and attach observers on Main, tied to the fragment's view lifecycle. lastTaskKey
 * is shared by the current-task observer and the task-key observer, so each download task is
 * handled once until the key is cleared.
 */
package app.home

import android.Manifest
import android.os.Build
import android.util.Patterns
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import base.BaseViewModel
import app.data.DownloadHistory
import repository.DownloadRepository
import media.fetch.InstagramFetcher
import app.report.ActivityTracker
import app.ui.dialog.LoginPromptDialogFragment
import app.ui.dialog.ProgressDialog
import app.util.AnalyticsLogger
import com.permissionx.guolindev.PermissionX
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class HomeViewModel: BaseViewModel() {
    /**
     * Replaced on every parse; reading it before the first parse has assigned it throws, as with
     * any lateinit property.
     */
    private lateinit var progressingDialog: ProgressDialog
    /**
     * One dialog instance lives as long as the view model, which is why its added state is checked
     * before showing.
     */
    private val loginDialog = LoginPromptDialogFragment()
    /**
     * Holds "<code>_<isVideo>" of the last task handled; an empty string means the next task is
     * always treated as new.
     */
    var lastTaskKey = ""

    fun observeTaskCount(homeFragment: HomeFragment, block: (Boolean) -> Unit) {
        // The LiveData is fetched off the main thread, but observe() must run on Main; the
        // observer ends with the fragment's view, so a new view does not add to the old ones.
        val owner = homeFragment.viewLifecycleOwner
        viewModelScope.launch(Dispatchers.IO) {
            val liveData = withContext(Dispatchers.IO) {
                DownloadRepository.getCount()
            }
            launch(Dispatchers.Main) {
                liveData.observe(owner) {
                    block(it > 0)
                }
            }
        }
    }

    fun startParseLink(url: String, fragment: Fragment) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Polls every 10 ms until the fragment is resumed and no launch flow is running;
                // the loop only ends through that condition or through cancellation of
                // viewModelScope.
                while (true) {
                    if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED && !ActivityTracker.launchRunning) {
                        break
                    } else {
                        delay(10)
                    }
                }
            }
            // PermissionX adds its request fragment, which only the main thread may do.
            val isPermGranted = withContext(Dispatchers.Main) {
                requestStoragePermission(fragment)
            }
            if (!isPermGranted) {
                AnalyticsLogger.logDownloadFail(url, "no_file_permission")
                return@launch
            }

            // Validation may post a message and log a failure, and it returns false with no
            // further action.
            val isValid = withContext(Dispatchers.IO) {
                validateUrl(url)
            }
            if (!isValid) return@launch

            // show progress
            progressingDialog = ProgressDialog(SaverApp.app.getString(R.string.wait_parsing_url))
            progressingDialog.show(fragment.parentFragmentManager, "ParsingDialog")

            // The fetch runs in its own coroutine, so the outer launch finishes while the fetch
            // callback is still pending.
            viewModelScope.launch(Dispatchers.IO) {
                InstagramFetcher.INSTANCE.fetch(url) { code ->
                    launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            while (true) {
                                if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                                    break
                                } else {
                                    delay(10)
                                }
                            }
                            progressingDialog.dismiss()
                        }
                    }

                    if (code != 200) {
                        // Each negative code maps to an analytics reason, for example -301 shows
                        // "No resource found" and logs "no_resource_found"; -305 and unknown codes
                        // log a reason without a message.
                        val (u, reason) = when (code) {
                            -300 -> {
                                showMessage("Link is invalid")
                                url to "invalid_url"
                            }
                            -301 -> {
                                showMessage("No resource found")
                                url to "no_resource_found"
                            }
                            -302 -> {
                                showMessage("Parse url error, please try again")
                                url to "parse_url_error"
                            }
                            -303 -> {
                                // The same dialog instance is reused across parses, so it is only
                                // shown when it is not already added.
                                if (!loginDialog.isAdded) {
                                    loginDialog.show(fragment.parentFragmentManager, "LoginDialog")
                                }
                                url to "not_login"
                            }
                            -304 -> {
                                showMessage("The link is already downloaded")
                                url to "already_download"
                            }
                            -305 -> {
                                url to "open_page_error"
                            }
                            -306 -> {
                                showMessage("The story is expired")
                                url to "story_expired"
                            }
                            -307 -> {
                                showMessage("Net work error")
                                url to "net_error"
                            }
                            else -> {
                                url to "unknown_error"
                            }
                        }
                        AnalyticsLogger.logDownloadFail(u, reason)
                    } else {
                        // Only code 200 counts as a successful fetch and is logged as
                        // "download_real".
                        AnalyticsLogger.getAnalytics().logEvent("download_real", null)
                    }
                }
            }
        }
    }

    /**
     * Same pattern as observeTaskCount: LiveData is obtained on IO and observed on Main with the
     * view's lifecycle owner.
     */
    fun observeUsers(fragment: HomeFragment)  {
        val owner = fragment.viewLifecycleOwner
        viewModelScope.launch(Dispatchers.IO) {
            val liveData = DownloadRepository.users()
            launch(Dispatchers.Main) {
                liveData.observe(owner) {
                    fragment.showUsers(it)
                }
            }
        }
    }

    fun observeDownloading(fragment: HomeFragment) {
        val owner = fragment.viewLifecycleOwner
        viewModelScope.launch(Dispatchers.IO) {
            val liveData = DownloadRepository.currentTask()
            launch(Dispatchers.Main) {
                observeDownloadTask(liveData, fragment, owner)
            }
        }
    }

    fun observeTaskKey(homeFragment: HomeFragment) {
        // Observed on the calling thread, which must be Main for LiveData.observe.
        SaverApp.taskKeyLiveData().observe(homeFragment.viewLifecycleOwner) {
            onTaskKeyChanged(it)
        }
    }

    private fun onTaskKeyChanged(key: String) {
        // Clearing the key when the same or a blank key arrives lets the next emission of that
        // task pass the check in onDownloadTaskChanged again.
        if (lastTaskKey == key || key.isBlank()) {
            lastTaskKey = ""
        }

    }

    private fun observeDownloadTask(liveData: LiveData<DownloadTask>, fragment: HomeFragment, owner: LifecycleOwner) {
        liveData.observe(owner) {
            onDownloadTaskChanged(fragment, this, it)
        }
    }

    private fun onDownloadTaskChanged(fragment: HomeFragment, homeViewModel: HomeViewModel, downloadTask: DownloadTask?) {
        // The fragment is bound even for null, so it can show an empty state before the early
        // return.
        fragment.bindDownloadTask(downloadTask)
        if (downloadTask == null) return
        // A task with code "abc" and isVideo true gives "abc_true"; photo and video tasks with the
        // same code get different keys.
        val key = "${downloadTask.code}_${downloadTask.isVideo}"
        // Repeated emissions of the same task skip this block, so history is recorded and the
        // guide hidden once per key.
        if (homeViewModel.lastTaskKey != key) {
            WorkManager.getInstance(SaverApp.app).getWorkInfosForUniqueWork(key).cancel(true)
            DownloadHistory.record(downloadTask.code, downloadTask.isVideo)
            homeViewModel.lastTaskKey = key

            fragment.hideHowToDownload()
        }
    }

    /**
     * @return true if the url is valid, false otherwise
     * @show error message if the url is invalid
     */
    private fun validateUrl(url: String): Boolean {
        // The empty case is caught first so it is logged as "empty_url" rather than "invalid_url".
        if (url.isEmpty()) {
            showMessage("No URL detected")
            AnalyticsLogger.logDownloadFail("", "empty_url")
            return false
        }
        return try {
            // Both checks must pass: URLUtil accepts the scheme form and the pattern must match
            // the whole string.
            val isValid = (URLUtil.isValidUrl(url) && Patterns.WEB_URL
                .matcher(url)
                .matches())
            if (!isValid) {
                showMessage("No URL detected")
                AnalyticsLogger.logDownloadFail("", "invalid_url")
            }

            isValid
        } catch (e: Exception) {
            // An exception from either check counts as invalid, with no message and no analytics
            // event.
            false
        }
    }

    private suspend fun requestStoragePermission(fragment: Fragment): Boolean {
        return try {
            suspendCancellableCoroutine { continuation ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionX.init(fragment)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(deniedList, "Save file based on these permissions", "OK", "Cancel")
                        }
                        .onForwardToSettings { scope, deniedList ->
                            scope.showForwardToSettingsDialog(deniedList, "You need to allow necessary permissions in Settings manually", "OK", "Cancel")
                        }
                        .request { allGranted, _, _ ->
                            continuation.resume(allGranted)
                        }
                } else {
                    continuation.resume(true)
                }
            }
        } catch (e: Exception) {
            // Any exception while suspending, including cancellation, is reported as not granted.
            false
        }

    }
}
