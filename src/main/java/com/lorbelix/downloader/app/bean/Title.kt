package com.lorbelix.downloader.app.bean

import g9.c_2

/**
 * Caption text sits two levels down, in each detail's node; details itself may be null.
 */
data class Title(
    @c_2("edges") val details: List<Detail>?,
) {
    data class Detail(
        @c_2("node") val node: Text,
    )

    data class Text(
        val text: String
    )
}
