package com.lorbelix.downloader.app.bean

import g9.c_2

/**
 * Holds one video source URL together with its configured width and height.
 */
data class VideoResource(
    @c_2("src") val src: String,
    @c_2("config_width") val width: Int,
    @c_2("config_height") val height: Int,
)
