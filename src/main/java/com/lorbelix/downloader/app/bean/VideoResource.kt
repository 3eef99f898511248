/*
 * One video source from Gson, with config_width and config_height read as width and height.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class VideoResource(
    @SerializedName("src") val src: String,
    @SerializedName("config_width") val width: Int,
    @SerializedName("config_height") val height: Int,
)
