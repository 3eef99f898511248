/*
 * Shows the privacy page in a WebView: it inflates activity_privacy through data binding, sets a
 * WebViewCallbacks view model as the layout's callbacks variable, and asks that model to load its
 * page into the layout's WebView. ViewModelLazy creates the model from this package's store and
 * factory lambdas on the first getViewModel call, which comes in onCreate after super.onCreate,
 * and keeps it in the activity's ViewModelStore.
 */
package com.lorbelix.downloader.app.ui.settings.privacy;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.lorbelix.downloader.R;

import base.BaseActivity;

import kotlin.Lazy;

import databinding.WebViewBinding;

import host.ViewModelHost;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import web.WebViewCallbacks;

import support.DefaultsTarget;

public final class PrivacyActivity extends BaseActivity implements ViewModelHost {
    private WebViewBinding binding;
    private final Lazy viewModel;

    public PrivacyActivity() {
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(WebViewCallbacks.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));
    }

    @Override
    public WebViewCallbacks getViewModel() {
        return (WebViewCallbacks) this.viewModel.getValue();
    }

    @Override
    public void initDefaults(DefaultsTarget target) {
        ViewModelHost.DefaultImpls.initDefaults(this, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_privacy);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(this, R.layout.activity_privacy)");
        WebViewBinding webViewBinding = (WebViewBinding) dataBinding;
        this.binding = webViewBinding;
        WebViewBinding webViewBinding2 = null;
        if (webViewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webViewBinding = null;
        }
        // The callbacks are set first, so the binding already holds the model when loadPage runs
        // on its WebView.
        webViewBinding.setCallbacks(getViewModel());
        WebViewCallbacks viewModel = getViewModel();
        WebViewBinding webViewBinding3 = this.binding;
        if (webViewBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            webViewBinding2 = webViewBinding3;
        }
        WebView webView = webViewBinding2.webView;
        // Throws NullPointerException if the binding's webView is null, before loadPage is
        // reached.
        Intrinsics.checkNotNullExpressionValue(webView, "binding.login");
        viewModel.loadPage(webView);
    }
}
