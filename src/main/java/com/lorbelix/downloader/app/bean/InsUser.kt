/*
 * Gson model of a user's avatar URL and username, with nested count holders for the user's media
 * and followed users.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class InsUser(
    @SerializedName("profile_pic_url") // 头像
    val header: String,
    @SerializedName("username")
    val name: String, // 用户昵称
) {
    data class UserMedias(
        val count: Int, // 动态数量
    )

    data class FollowedUsers(
        val count: Long, // 关注人数
    )
}
