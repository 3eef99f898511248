/*
 * Hosts the login screen: it inflates activity_login through data binding, gives the layout a
 * LoginPresenter kept in the activity's ViewModelStore, and hands the layout's WebView to that
 * presenter. The presenter is built lazily by ViewModelLazy from this package's store and factory
 * lambdas. It is first created by the first getViewModel call, which comes in onCreate after
 * super.onCreate, and later calls return the same instance.
 */
package com.lorbelix.downloader.app.ui.login;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.lorbelix.downloader.R;

import base.BaseActivity;

import kotlin.Lazy;

import databinding.LoginBaseBinding;

import host.ViewModelHost;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import login.LoginPresenter;

import support.DefaultsTarget;

public final class LoginActivity extends BaseActivity implements ViewModelHost {
    private LoginBaseBinding binding;
    /**
     * Kotlin Lazy holding the presenter. The provider lambdas capture this activity but are not
     * run in the constructor, so nothing reads the ViewModelStore before the activity is attached.
     */
    private final Lazy viewModel;

    public LoginActivity() {
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LoginPresenter.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));
    }

    @Override
    public LoginPresenter getViewModel() {
        return (LoginPresenter) this.viewModel.getValue();
    }

    @Override
    public void initDefaults(DefaultsTarget target) {
        ViewModelHost.DefaultImpls.initDefaults(this, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(this, R.layout.activity_login)");
        LoginBaseBinding loginBaseBinding = (LoginBaseBinding) dataBinding;
        this.binding = loginBaseBinding;
        LoginBaseBinding loginBaseBinding2 = null;
        if (loginBaseBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            loginBaseBinding = null;
        }
        // The presenter is set on the binding before the WebView is attached, so layout
        // expressions already see it when attachWebView receives the view that setContentView
        // inflated.
        loginBaseBinding.setPresenter(getViewModel());
        LoginPresenter viewModel = getViewModel();
        LoginBaseBinding loginBaseBinding3 = this.binding;
        if (loginBaseBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            loginBaseBinding2 = loginBaseBinding3;
        }
        WebView webView = loginBaseBinding2.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "binding.login");
        viewModel.attachWebView(webView);
    }
}
