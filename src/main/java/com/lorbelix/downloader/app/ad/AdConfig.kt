/*
 * Holds one ad entry: source, priority, type, cache time and id.
 */
package com.lorbelix.downloader.app.ad

data class AdConfig(
    val ad_source:String,
    val priority:Int,
    val type:String,
    val cache_time:Int,
    val id:String
)
