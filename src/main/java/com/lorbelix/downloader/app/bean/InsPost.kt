/*
 * Gson wrapper that reads the shortcode_media JSON object into a nullable PostMedia.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class InsPost(@SerializedName("shortcode_media")val media: PostMedia?)
