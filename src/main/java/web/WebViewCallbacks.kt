package web

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import base.BaseViewModel

/**
 * The privacy policy screen's view model, and the base of the other web screens' view models:
 * shows a page in the screen's WebView and gives the layout its [title] and load [progress]
 * (0..100). The back icon sends "finish".
 */
open class WebViewCallbacks : BaseViewModel() {
    val title = ObservableField<String>()
    val progress = ObservableInt(0)

    fun loadPage(webView: WebView) = open(webView, "https://app.example/privacy")

    /** Called each time a page has finished loading. */
    protected open fun onPageFinished(url: String) {}

    @SuppressLint("SetJavaScriptEnabled")
    protected fun open(webView: WebView, url: String) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open in this WebView rather than in a browser.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) = this@WebViewCallbacks.onPageFinished(url)
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) = progress.set(newProgress)

            override fun onReceivedTitle(view: WebView, title: String?) = this@WebViewCallbacks.title.set(title)
        }
        webView.loadUrl(url)
    }
}
