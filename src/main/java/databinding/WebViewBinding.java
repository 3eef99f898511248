/*
 * Declares the web view screen's single WebView handle and its WebViewCallbacks variable, which is
 * held in callbacks for the concrete subclass that implements setCallbacks.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import web.WebViewCallbacks;

public abstract class WebViewBinding extends ViewDataBinding {

    @Bindable
    protected WebViewCallbacks callbacks;

    @NonNull
    public final WebView webView;

    protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
    }

    /**
     * Implementations receive the callbacks object; null is allowed.
     */
    public abstract void setCallbacks(@Nullable WebViewCallbacks callbacks);
}
