/*
 * Gson models for a JSON edge list, where each node holds an id, an image URL, a video URL, a
 * video flag and a shortcode.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class Children(
    @SerializedName("edges")
    val list: List<Child>?
) {
    data class Child(
        @SerializedName("node")
        val info: ChildInfo
    ) {
        data class ChildInfo(
            val id: String,
            val display_url: String,
            val video_url: String, //视频地址
            val is_video: Boolean,
            @SerializedName("shortcode")
            val code: String, // 标识码，详情链接标记
        )
    }
}
