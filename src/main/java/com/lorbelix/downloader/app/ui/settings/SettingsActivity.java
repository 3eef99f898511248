/*
 * Drives the settings screen: it binds a SettingsViewModel to activity_settings and routes named
 * events from onEvent to the login or logout dialog, the help screen, a feedback email or the
 * privacy page. It also keeps a title that reads login or logout. The loggedOut flag is the shared
 * state: refreshLoginState sets it from the WebView cookie store on each onResume, LogoutAction
 * sets it after a logout, and showAuthDialog reads it to pick a dialog. Each dialog is a single
 * instance created with the activity.
 */
package com.lorbelix.downloader.app.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.lorbelix.downloader.R;
import com.lorbelix.downloader.app.ui.helper.HelperActivity;
import com.lorbelix.downloader.app.ui.settings.privacy.PrivacyActivity;

import base.BaseActivity;

import kotlin.Lazy;
import kotlin.Unit;

import databinding.SettingsBinding;

import app.ui.dialog.LoginPromptDialogFragment;
import app.ui.dialog.LogoutConfirmDialogFragment;

import kotlin.jvm.functions.Function0;

import host.ViewModelHost;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import settings.SettingsViewModel;

import support.DefaultsTarget;

import kotlin.text.StringsKt;

public final class SettingsActivity extends BaseActivity implements ViewModelHost {
    private SettingsBinding binding;
    /**
     * True when no session cookie was found or a logout has just completed. It stays false until
     * the first onResume sets it.
     */
    private boolean loggedOut;
    private final Lazy viewModel;
    private final LogoutConfirmDialogFragment logoutDialog = new LogoutConfirmDialogFragment(new LogoutAction());
    private final LoginPromptDialogFragment loginDialog = new LoginPromptDialogFragment();

    public SettingsActivity() {
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(SettingsViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));
    }

    // Callback handed to the logout dialog.
    private final class LogoutAction extends Lambda implements Function0 {
        LogoutAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            onLoggedOut();
            return Unit.INSTANCE;
        }

        /**
         * Marks the screen as logged out and switches the title to the login string at once, so
         * the next tap opens the login dialog without waiting for onResume.
         */
        public final void onLoggedOut() {
            loggedOut = true;
            getViewModel().getTitle().set(getString(R.string.login));
            getViewModel().showToast("Logout Successfully");
        }
    }

    private final void sendFeedbackEmail() {
        try {
            // SENDTO with a bare mailto URI limits the choice to email apps. When none is
            // installed, startActivity throws ActivityNotFoundException, which is caught below and
            // shown as a toast.
            Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
            startActivity(intent);
        } catch (Exception e) {
            getViewModel().showToast("Email app not found");
        }
    }

    private final void openHelper() {
        startActivity(new Intent(this, HelperActivity.class));
    }

    private final void refreshLoginState() {
        String cookies = CookieManager.getInstance().getCookie("https://www.instagram.com");
        // Counted as logged in only while a session cookie is present.
        this.loggedOut = true;
        // Example: the cookie string "csrftoken=x; sessionid=y" contains "sessionid=", so the flag
        // is cleared and the title reads logout. Null, blank or other-only cookies leave the flag
        // true, and the match is case-sensitive.
        if (cookies != null && !StringsKt.isBlank(cookies)) {
            if (StringsKt.contains(cookies, "sessionid=", false)) {
                this.loggedOut = false;
            }
        }
        getViewModel().getTitle().set(getString(this.loggedOut ? R.string.login : R.string.logout));
    }

    private final void showAuthDialog() {
        if (this.loggedOut) {
            // The isAdded checks ignore a second tap while a dialog is already showing, because
            // showing a fragment instance that is already added throws IllegalStateException.
            if (this.loginDialog.isAdded()) {
                return;
            }
            this.loginDialog.show(getSupportFragmentManager(), "LoginDialog");
            return;
        }
        if (this.logoutDialog.isAdded()) {
            return;
        }
        this.logoutDialog.show(getSupportFragmentManager(), "LogoutDialog");
    }

    @Override
    public void onEvent(String event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Unknown event names reach the default branch and are ignored.
        switch (event) {
            case "login_out":
                showAuthDialog();
                break;
            case "how_to_download":
                openHelper();
                break;
            case "feedback":
                sendFeedbackEmail();
                break;
            case "privacy_policy":
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public SettingsViewModel getViewModel() {
        return (SettingsViewModel) this.viewModel.getValue();
    }

    @Override
    public void initDefaults(DefaultsTarget target) {
        ViewModelHost.DefaultImpls.initDefaults(this, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(this, R.layout.activity_settings)");
        SettingsBinding settingsBinding = (SettingsBinding) dataBinding;
        this.binding = settingsBinding;
        if (settingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingsBinding = null;
        }
        settingsBinding.setViewModel(getViewModel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the cookies again on each resume picks up a session cookie set while another
        // activity was in front.
        refreshLoginState();
    }
}
