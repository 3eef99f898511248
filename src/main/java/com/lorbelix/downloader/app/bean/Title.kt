/*
 * Mirrors the nested caption JSON (edges, then node, then text), so reaching the text takes two
 * hops.
 */
package com.lorbelix.downloader.app.bean

import com.google.gson.annotations.SerializedName

data class Title(
    @SerializedName("edges") val details: List<Detail>?,
) {
    data class Detail(
        @SerializedName("node") val node: Text,
    )

    data class Text(
        val text: String
    )
}
