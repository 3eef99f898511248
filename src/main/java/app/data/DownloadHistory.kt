package app.data

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.ins.worker.DownloadWorker

/** Queues the download of a post's photos or videos, one unique work per "code_isVideo" key. */
object DownloadHistory {
    fun record(code: String, isVideo: Boolean) {
        val request = OneTimeWorkRequestBuilder<DownloadWorker>()
            .setInputData(workDataOf("Code" to code, "Is_Video" to isVideo))
            .build()
        WorkManager.getInstance(SaverApp.app).enqueueUniqueWork("${code}_$isVideo", ExistingWorkPolicy.REPLACE, request)
    }
}
