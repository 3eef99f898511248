package login

import android.webkit.CookieManager
import android.webkit.WebView
import web.WebViewCallbacks

/**
 * The login screen's view model: shows Instagram's login page and sends "finish" once the
 * instagram.com cookie holds a session (sessionid=), which the story download then sends along.
 */
class LoginPresenter : WebViewCallbacks() {
    fun attachWebView(webView: WebView) {
        open(webView, "https://www.instagram.com/accounts/login/")
    }

    override fun onPageFinished(url: String) {
        val cookie = CookieManager.getInstance().getCookie("https://www.instagram.com")
        if (cookie != null && cookie.contains("sessionid=")) sendEvent("finish")
    }
}
