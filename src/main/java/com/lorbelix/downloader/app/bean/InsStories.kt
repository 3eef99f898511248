/*
 * Gson wrapper that reads the JSON data object into a nullable Stories.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class InsStories(@SerializedName("data")val content: Stories?)
