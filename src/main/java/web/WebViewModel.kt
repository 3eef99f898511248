package web

import android.webkit.WebView

/** The user screen's view model: shows an Instagram user's page, with the login cookies the WebView keeps. */
class WebViewModel : WebViewCallbacks() {
    fun loadUserPage(webView: WebView, name: String) = open(webView, "https://www.instagram.com/$name/")
}
