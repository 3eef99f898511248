package repository

import android.net.Uri
import androidx.lifecycle.LiveData
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import com.lorbelix.downloader.app.bean.PostPhoto
import com.lorbelix.downloader.app.bean.PostVideo
import com.lorbelix.downloader.app.bean.User
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The downloads: posts' photos and videos and one task per post and kind, over the app's database. */
object DownloadRepository {
    private val dao get() = SaverApp.database.postDao
    private val background = CoroutineScope(Dispatchers.IO)

    /** A row whose shortcode is stored already is kept as it is. */
    fun insertPhoto(photo: PostPhoto) {
        if (dao.getPhotoByCode(photo.code) == null) dao.insertPhoto(photo)
    }

    fun insertVideo(video: PostVideo) {
        if (dao.getVideoByCode(video.code) == null) dao.insertVideo(video)
    }

    /** @return 1 when the task was added, 0 when a task with its code and kind exists. */
    fun insertTask(task: DownloadTask): Int {
        if (dao.getTaskByCodeAndVideoFlag(task.isVideo, task.code) != null) return 0
        dao.insertTask(task)
        return 1
    }

    fun findUser(name: String): User? = dao.getUserByName(name)

    fun getCount(): LiveData<Int> = dao.observeTaskCount()

    fun users(): LiveData<List<User>> = dao.observeRecentUsers()

    /** The oldest incomplete task. */
    fun currentTask(): LiveData<DownloadTask> = dao.observeNextIncompleteTask()

    fun getTask(isVideo: Boolean, code: String): DownloadTask? = dao.getTaskByCodeAndVideoFlag(isVideo, code)

    fun getTasks(isVideo: Boolean): LiveData<List<DownloadTask>> = dao.observeTasksByVideoFlag(isVideo)

    fun getTaskList(isVideo: Boolean): List<DownloadTask> = dao.getTasksByVideoFlag(isVideo)

    fun updateTask(task: DownloadTask) = dao.updateTask(task)

    fun updatePhoto(photo: PostPhoto) = dao.updatePhoto(photo)

    fun updateVideo(video: PostVideo) = dao.updateVideo(video)

    /** The photos still to download. */
    fun getIncompletePhotos(postCode: String): List<PostPhoto> = dao.getIncompletePhotos(postCode)

    /** The videos still to download. */
    fun getIncompleteVideos(postCode: String): List<PostVideo> = dao.getIncompleteVideos(postCode)

    fun getCompletedPhotos(postCode: String): List<PostPhoto> = dao.getCompletedPhotos(postCode)

    fun getCompletedVideos(postCode: String): List<PostVideo> = dao.getCompletedVideos(postCode)

    fun deletePhotos(photos: List<PostPhoto>) = photos.forEach { dao.deletePhoto(it) }

    fun deleteVideos(videos: List<PostVideo>) = videos.forEach { dao.deleteVideo(it) }

    /** Deletes the saved files of these photos. */
    fun deletePhotoFiles(photos: List<PostPhoto>) = photos.forEach { deleteFile(it.path) }

    /** Deletes the saved files of these videos. */
    fun deleteVideoFiles(videos: List<PostVideo>) = videos.forEach { deleteFile(it.path) }

    /** Deletes the photo task of this post and its photo rows. */
    fun deletePhotoTask(postCode: String) {
        background.launch {
            dao.deleteTaskByCodeAndVideoFlag(false, postCode)
            dao.deletePhotosForPost(postCode)
        }
    }

    /** Deletes the video task of this post and its video rows. */
    fun deleteVideoTask(postCode: String) {
        background.launch {
            dao.deleteTaskByCodeAndVideoFlag(true, postCode)
            dao.deleteVideosForPost(postCode)
        }
    }

    fun deleteTask(task: DownloadTask, onDeleted: () -> Unit) {
        background.launch {
            dao.deleteTaskByCodeAndVideoFlag(task.isVideo, task.code)
            if (task.isVideo) dao.deleteVideosForPost(task.code) else dao.deletePhotosForPost(task.code)
            onDeleted()
        }
    }

    /** Unfinished tasks start again from 0. */
    fun onNetworkAvailable() = dao.resetTaskProgress()

    private fun deleteFile(path: String) {
        if (path.isEmpty()) return
        if (path.startsWith("content://")) {
            SaverApp.app.contentResolver.delete(Uri.parse(path), null, null)
        } else {
            File(path).delete()
        }
    }
}
