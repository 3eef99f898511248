/*
 * Shows the helper screen and binds its layout to a DialogPresenter view model. The constructor
 * only builds a ViewModelLazy from the two provider lambdas in this package. The store and factory
 * are read from the activity, and the presenter is created or reused, only when getViewModel first
 * asks for the value, which onCreate does after inflating the layout.
 */
package com.lorbelix.downloader.app.ui.helper;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import base.BaseActivity;

import com.lorbelix.downloader.R;

import databinding.HowToDownloadBaseBinding;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import host.ViewModelHost;

import howto.DialogPresenter;

public final class HelperActivity extends BaseActivity implements ViewModelHost {
    private final Lazy viewModel;

    private HowToDownloadBaseBinding binding;

    public HelperActivity() {
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DialogPresenter.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this));
    }

    @Override
    public DialogPresenter getViewModel() {
        return (DialogPresenter) this.viewModel.getValue();
    }

    @Override
    public void initDefaults(support.DefaultsTarget builder) {
        // Uses the interface's default setup, unchanged.
        ViewModelHost.DefaultImpls.initDefaults(this, builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned binding is cast to HowToDownloadBaseBinding, so activity_helper must
        // generate that binding class or onCreate throws.
        ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_helper);
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "setContentView(this, R.layout.activity_helper)");
        this.binding = (HowToDownloadBaseBinding) viewDataBinding;
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        this.binding.setPresenter(getViewModel());
    }
}
