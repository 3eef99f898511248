/*
 * Downloads the photos or videos of one stored task into the app cache and then moves each
 * finished file into the shared gallery, running as a WorkManager coroutine worker. doWork reads
 * the task code and media kind from the input data and passes them to downloadPhoto or
 * downloadVideo. Those load the incomplete items from DownloadRepository, call downloadFile with a
 * throttled progress callback, then save2Gallery, then mark the item and finally the task
 * complete. The cache file named after each item links the steps: downloadFile fills it and
 * save2Gallery copies it out and deletes it, so the download must finish first. Any exception
 * thrown on the way is logged and turned into Result.failure().
 */
package com.lorbelix.downloader.app.ins.worker

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.PostPhoto
import com.lorbelix.downloader.app.bean.PostVideo
import repository.DownloadRepository
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URLConnection
import java.util.Locale
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import okhttp3.Request
import util.getAnalytics
import util.logInfo
import util.logWarning

class DownloadWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Copies the cached file to LorbeLix/<name> under the external storage root, overwriting an
     * existing file there, and returns that absolute path for the item to record.
     */
    private fun copy(fromCache: String): String {
        val fileCache = File(SaverApp.app.cacheDir, fromCache)
        val externalFile = File(Environment.getExternalStorageDirectory(), "LorbeLix/$fromCache")
        fileCache.copyTo(externalFile, true, 1024)
        return externalFile.absolutePath
    }

    private fun save2Gallery(photo: PostPhoto) {
        // From Android Q on, files go through MediaStore; on older versions they are copied into a
        // LorbeLix folder on external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertPhoto(photo) { photo.path = it }
        } else {
            photo.path = copy(photo.name)
        }
        // The cache copy is deleted in both branches, even when the MediaStore insert gave no uri
        // and the path was left unchanged.
        val cacheFile = File(SaverApp.app.cacheDir, photo.name)
        cacheFile.delete()
    }

    /**
     * Creates a pending gallery entry under Pictures/Photos, streams the cached bytes into it,
     * then clears IS_PENDING. complete receives the content uri as a string rather than a
     * filesystem path, and runs whenever the insert returned a uri.
     */
    private fun insertPhoto(photo: PostPhoto, complete: (path: String) -> Unit) {
        val contentResolver = SaverApp.app.contentResolver
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photo.name)
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(photo.name))
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Photos")
        // While IS_PENDING is 1, other apps do not see the half-written entry.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        val uri = contentResolver.insert(contentUri, contentValues)
        if (uri != null) {
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                val fileCache = File(SaverApp.app.cacheDir, photo.name)
                FileInputStream(fileCache).use { FileUtils.copy(it, outputStream) }
                // Cleared so the update changes only IS_PENDING and not the name, type or folder.
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(uri, contentValues, null, null)
            }
        }
        uri?.let { complete(it.toString()) }
    }

    private fun save2Gallery(video: PostVideo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertVideo(video) { video.path = it }
        } else {
            video.path = copy(video.name)
        }
        val cacheFile = File(SaverApp.app.cacheDir, video.name)
        cacheFile.delete()
    }

    /**
     * Works like insertPhoto, but in the video collection under DCIM/Videos.
     */
    private fun insertVideo(videoInfo: PostVideo, complete: (path: String) -> Unit) {
        val contentResolver = SaverApp.app.contentResolver
        val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoInfo.name)
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, getMimeType(videoInfo.name))
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Videos")
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        val uri = contentResolver.insert(contentUri, contentValues)
        if (uri != null) {
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                val fileCache = File(SaverApp.app.cacheDir, videoInfo.name)
                FileInputStream(fileCache).use { FileUtils.copy(it, outputStream) }
                contentValues.clear()
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                contentResolver.update(uri, contentValues, null, null)
            }
        }
        uri?.let { complete.invoke(it.toString()) }
    }

    /**
     * Resumes from whatever is already cached. Example: with 300 bytes cached, the request asks
     * for bytes=300-; a 206 reply with a length of 700 appends to the file, and once 100 more
     * bytes are written the callback gets 400 / (300 + 700) * 100 = 40.
     */
    private fun downloadFile(url: String, name: String, callback: (progress: Float) -> Unit) {
        val cacheFile = File(SaverApp.app.cacheDir, name)
        // The file and the response are closed however this ends, so the cache file holds every
        // byte written before it is copied.
        RandomAccessFile(cacheFile, "rw").use { tempFile ->
            // Resume after the bytes already in the cache file
            tempFile.seek(cacheFile.length())
            var cached = tempFile.filePointer
            val range = String.format(Locale.US, "bytes=%d-", cacheFile.length())
            // execute() is a blocking call, so the network wait happens on the worker's own
            // thread.
            OkHttpClient().newCall(Request.Builder().url(url).addHeader("range", range).build()).execute().use { response ->
                // 416: nothing is left after the cached bytes, which already hold the whole file.
                if (response.code == 416) return
                // An error status fails the download rather than saving its body as the file.
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $name")
                // Any answer but 206 is the whole file, which replaces the cached bytes.
                if (response.code != 206) {
                    // setLength(0) also moves the file pointer back to 0, so the full body
                    // overwrites the old bytes from the start.
                    tempFile.setLength(0)
                    cached = 0
                }
                val inputStream = response.body?.byteStream()?.let {
                    if (it is BufferedInputStream) {
                        it
                    } else {
                        BufferedInputStream(it, 4 * 1024)
                    }
                }
                val totalSize = response.body?.contentLength() ?: 0L
                // A missing body or a zero length is reported to the callback as -1 and fails the
                // download, so no empty file is saved as done.
                if (inputStream == null || totalSize == 0L) {
                    callback(-1f)
                    throw IOException("No content for $name")
                }
                val byteArray = ByteArray(4 * 1024)
                var len = 0
                // apply stores each read count in len; the loop stops when read returns -1 at the
                // end of the stream.
                while (inputStream.read(byteArray).apply { len = this } != -1) {
                    tempFile.write(byteArray, 0, len)
                    // The percentage of the whole file: the bytes cached before plus this response's.
                    callback((tempFile.length() * 1.0f / (cached + totalSize) * 100))
                }
            }
        }
    }

    /**
     * Splits 100 evenly by integer division. Example: with 4 photos each gets 25, so photo index 2
     * starts at 50, and a file progress of 60 adds 60 / 4 = 15, giving 65. With 3 photos the share
     * is 33, so the last photo tops out near 99 before the final 100. Progress is written at most
     * once per 100 ms for each file. An empty list skips the loop and marks the task complete
     * right away.
     */
    private suspend fun downloadPhoto(code: String?) {
        if (code.isNullOrEmpty()) return
        // downloadVideo passes true here, so false selects the photo task.
        val task = DownloadRepository.getTask(false, code) ?: return
        val photos = DownloadRepository.getIncompletePhotos(code)
        photos.forEachIndexed { index, photo ->
            val initProgress = index * (100 / photos.size)
            var lastRecord = System.currentTimeMillis()
            downloadFile(photo.url, photo.name) {
                val time = System.currentTimeMillis() - lastRecord
                if (time >= 100) {
                    task.progress = initProgress + (it / photos.size)
                    DownloadRepository.updateTask(task)
                    logInfo("Download progress ${task.progress}", "LorbeLix_Download")
                    lastRecord = System.currentTimeMillis()
                }
            }
            // If downloadFile throws, this step and the completion mark are skipped. The photo
            // stays incomplete and its cache file keeps the bytes for a resumed download.
            save2Gallery(photo)
            photo.complete = true
            DownloadRepository.updatePhoto(photo)
        }
        getAnalytics().logEvent("download_success", null)
        task.progress = 100f
        DownloadRepository.updateTask(task)
        // 100 is stored first, and complete is set in a second update 100 ms later.
        delay(100)
        task.complete = true
        DownloadRepository.updateTask(task)
    }

    /**
     * Mirrors downloadPhoto, using videoUrl and updateVideo.
     */
    private suspend fun downloadVideo(code: String?) {
        if (code.isNullOrEmpty()) return
        val task = DownloadRepository.getTask(true, code) ?: return
        val videos = DownloadRepository.getIncompleteVideos(code)
        videos.forEachIndexed { index, video ->
            val initProgress = index * (100 / videos.size)
            var lastRecord = System.currentTimeMillis()
            downloadFile(video.videoUrl, video.name) {
                val time = System.currentTimeMillis() - lastRecord
                if (time >= 100) {
                    task.progress = initProgress + (it / videos.size)
                    DownloadRepository.updateTask(task)
                    logInfo("Download progress ${task.progress}", "LorbeLix_Download")
                    lastRecord = System.currentTimeMillis()
                }
            }
            save2Gallery(video)
            video.complete = true
            DownloadRepository.updateVideo(video)
        }
        getAnalytics().logEvent("download_success", null)
        task.progress = 100f
        DownloadRepository.updateTask(task)
        delay(100)
        task.complete = true
        DownloadRepository.updateTask(task)
    }

    /**
     * Looks the type up from the file name's extension; when the extension is not known this
     * returns null, and that null is what goes into MediaStore.
     */
    private fun getMimeType(fileName: String): String? {
        return URLConnection.getFileNameMap().getContentTypeFor(fileName)
    }

    /**
     * A missing or empty code, or a task not found, still ends in success, because the download
     * methods simply return. When Is_Video is absent, the photos are downloaded.
     */
    override suspend fun doWork(): Result {
        val code = inputData.getString("Code")
        val isVideo = inputData.getBoolean("Is_Video", false)
        return try {
            logInfo("Start download is video $isVideo", "LorbeLix_Download")
            if (isVideo) {
                downloadVideo(code)
            } else {
                downloadPhoto(code)
            }
            Result.success()
        } catch (e: Exception) {
            logWarning("Download error ${e.message}", "LorbeLix_Download")
            Result.failure()
        }
    }
}
