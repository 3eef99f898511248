/*
 * Mutable record of one download: media URL, video flag, code, progress and completion, plus
 * header, uname, text and time.
 */
package com.lorbelix.downloader.app.bean

data class DownloadTask(
    val id: Int,
    var displayUrl: String,
    var isVideo: Boolean,
    var code: String,
    var progress: Float,
    var complete: Boolean,
    val header: String,
    val uname: String,
    val text: String,
    val time: Long,
)
