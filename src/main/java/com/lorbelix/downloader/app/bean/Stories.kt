package com.lorbelix.downloader.app.bean

import g9.c_2

/**
 * medias may be null as well as empty, so check both before iterating.
 */
data class Stories(
    @c_2("reels_media") val medias: List<Story>?,
)
