/*
 * Gson model of one media entry: its display URL, a video flag and an optional list of video
 * resources.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class MediaItem(
    @SerializedName("display_url")
    val display_url: String,
    val is_video: Boolean,
    @SerializedName("video_resources")
    val videos: List<VideoResource>?
)
