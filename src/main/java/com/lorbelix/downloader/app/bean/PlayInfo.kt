/*
 * Playback state for one Uri: total time, current time and a playing flag.
 */
package com.lorbelix.downloader.app.bean

import android.net.Uri

data class PlayInfo(
    val uri: Uri,
    var totalTime: Int,
    var currentTime: Int = 1,
    var playing: Boolean = false,
)
