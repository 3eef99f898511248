package com.lorbelix.downloader.app.bean

import g9.c_2

/**
 * items may be null, so callers must handle it like an empty list.
 */
data class Story(
    val id: String,
    @c_2("owner") val owner: InsUser,
    @c_2("items") val items: List<MediaItem>?,
)
