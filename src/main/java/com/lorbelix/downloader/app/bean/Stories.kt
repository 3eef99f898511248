/*
 * Wraps the reels_media JSON array of stories, which may be null.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class Stories(
    @SerializedName("reels_media") val medias: List<Story>?,
)
