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

    val events = ObservableField<String>()

    override fun sendEvent(event: String) {
        eventData.value = event
    }

    fun observeTasks(fragment: DownloadTaskFragment, isVideo: Boolean) {
        // Sets the empty-list message for the chosen media type before any data arrives.
        events.set(fragment.getString(if (isVideo) R.string.no_video_downloaded else R.string.no_photo_downloaded))
        viewModelScope.launch {
            // The query runs on the IO dispatcher, and the launch resumes on the main thread,
            // where observe is called.
            val task = withContext(Dispatchers.IO) {
                DownloadRepository.getTasks(isVideo)
            }
            task.observe(fragment) {
                fragment.updateTasks(it)
            }
        }
    }

    fun updateData(fragment: DownloadTaskFragment, isVideo: Boolean) {
        viewModelScope.launch {
            val datas = withContext(Dispatchers.IO) {
                DownloadRepository.getTaskList(isVideo)
            }
            fragment.updateTasks(datas)
        }
    }
}
