package app.ads

/** What AdCache tells the screen that shows an ad; every method may be left out. */
interface AdCallback {
    fun onAdClicked() {}

    fun close() {}

    fun onShowFailed() {}

    fun onShowSuccess() {}
}
