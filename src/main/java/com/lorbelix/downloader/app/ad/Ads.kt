/*
 * Groups lists of ad entries by placement name; any placement's list may be null.
 */
package com.lorbelix.downloader.app.ad

data class Ads(
    val lorbelix_open: List<AdConfig>?,
    val lorbelix_home: List<AdConfig>?,
    val lorbelix_download: List<AdConfig>?,
    val lorbelix_page: List<AdConfig>?,
    val lorbelix_return: List<AdConfig>?,
    val lorbelix_exit: List<AdConfig>?,
)
