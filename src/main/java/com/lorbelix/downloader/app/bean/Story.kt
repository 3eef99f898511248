/*
 * One story reel from Gson: its id, owner, and a nullable items list.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class Story(
    val id: String,
    @SerializedName("owner") val owner: InsUser,
    @SerializedName("items") val items: List<MediaItem>?,
)
