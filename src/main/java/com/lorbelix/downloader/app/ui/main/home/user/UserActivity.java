/*
 * Shows a user's page in a WebView: it inflates activity_user through data binding, binds a
 * WebViewModel from the activity's ViewModelStore to the layout, and asks that model to load the
 * page for the user name passed in the launching Intent. ViewModelLazy builds the model on the
 * first getViewModel call in onCreate, using this package's store and factory lambdas, and later
 * calls return the same instance.
 */
package com.lorbelix.downloader.app.ui.main.home.user;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.lorbelix.downloader.R;

import base.BaseActivity;

import kotlin.Lazy;

import databinding.WebBinding;

import host.ViewModelHost;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import support.DefaultsTarget;

import web.WebViewModel;

public final class UserActivity extends BaseActivity implements ViewModelHost {
    private WebBinding binding;
    private final Lazy viewModel;

    public UserActivity() {
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(WebViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));
    }

    @Override
    public WebViewModel getViewModel() {
        return (WebViewModel) this.viewModel.getValue();
    }

    @Override
    public void initDefaults(DefaultsTarget target) {
        ViewModelHost.DefaultImpls.initDefaults(this, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_user);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(this, R.layout.activity_user)");
        WebBinding webBinding = (WebBinding) dataBinding;
        this.binding = webBinding;
        WebBinding webBinding2 = null;
        if (webBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webBinding = null;
        }
        // The model is set on the binding before loading, so layout expressions already see it.
        webBinding.setViewModel(getViewModel());
        WebViewModel viewModel = getViewModel();
        WebBinding webBinding3 = this.binding;
        if (webBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            webBinding2 = webBinding3;
        }
        WebView webView = webBinding2.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "binding.login");
        // The extra is optional. When the launching Intent carries no UserName string, an empty
        // string is passed instead, so loadUserPage always receives a non-null name.
        String userName = getIntent().getStringExtra("UserName");
        if (userName == null) {
            userName = "";
        }
        viewModel.loadUserPage(webView, userName);
    }
}
