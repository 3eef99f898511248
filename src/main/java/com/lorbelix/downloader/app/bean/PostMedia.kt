/*
 * Holds one post as Gson reads it; the shortcode, caption, owner and sidecar keys are renamed, and
 * the caption and children may be null.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class PostMedia(
    val id: String,
    val display_url: String,
    val video_url: String,
    val is_video: Boolean,
    @SerializedName("shortcode") val code: String,
    @SerializedName("edge_media_to_caption") val title: Title?,
    @SerializedName("owner") val owner: InsUser,
    @SerializedName("edge_sidecar_to_children") val children: Children?, //轮播列表
)
