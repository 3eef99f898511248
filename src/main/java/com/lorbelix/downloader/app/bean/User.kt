package com.lorbelix.downloader.app.bean

//用户信息
data class User(
    val header: String?,//头像
    val uname: String//用户名
)
