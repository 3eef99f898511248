package com.lorbelix.downloader.app.bean

import g9.c_2

/**
 * title and children may be null, so check both before reading the caption or the carousel list.
 */
data class PostMedia(
    val id: String,
    val display_url: String,
    val video_url: String,
    val is_video: Boolean,
    @c_2("shortcode") val code: String,
    @c_2("edge_media_to_caption") val title: Title?,
    @c_2("owner") val owner: InsUser,
    @c_2("edge_sidecar_to_children") val children: Children?, //轮播列表
)
