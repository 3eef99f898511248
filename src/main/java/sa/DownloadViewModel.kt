/*
 * Feeds photo or video download task lists to a DownloadTaskFragment, with isVideo choosing which
 * list. observeTasks sets the empty-state text, fetches the repository's observable task source on
 * the IO dispatcher, and then pushes every list it emits to the fragment. updateData does a single
 * fetch and push. Both methods run in viewModelScope, so their work is cancelled when the view
 * model is cleared.
 */
package sa

import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.lorbelix.downloader.R
import repository.DownloadRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BaseViewModel
import app.ui.tasks.DownloadTaskFragment

class DownloadViewModel : BaseViewModel() {

    val emptyText = ObservableField<String>()

    override fun sendEvent(event: String) {
        eventData.value = event
    }

    fun observeTasks(fragment: DownloadTaskFragment, isVideo: Boolean) {
        emptyText.set(fragment.getString(if (isVideo) R.string.no_video_downloaded else R.string.no_photo_downloaded))
        viewModelScope.launch {
            // Only the repository call runs on IO; the result comes back on viewModelScope's main
            // dispatcher, where observe and updateTasks are called.
            val tasks = withContext(Dispatchers.IO) {
                DownloadRepository.getTasks(isVideo)
            }
            // The fragment is the lifecycle owner here, so updates stop when the fragment is
            // destroyed.
            tasks.observe(fragment) {
                fragment.updateTasks(it)
            }
        }
    }

    /**
     * This is a one-off refresh that does not subscribe to later changes.
     */
    fun updateData(fragment: DownloadTaskFragment, isVideo: Boolean) {
        viewModelScope.launch {
            val datas = withContext(Dispatchers.IO) {
                DownloadRepository.getTaskList(isVideo)
            }
            fragment.updateTasks(datas)
        }
    }
}
