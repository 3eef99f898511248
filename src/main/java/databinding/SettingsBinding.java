/*
 * Declares the settings screen binding, exposing four clickable TextViews for downloading help,
 * login/logout, feedback and the privacy policy. It also declares the view model they are bound
 * to. setViewModel is left abstract; SettingsBindingImpl stores the value in the protected
 * viewModel field and reacts to it.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import settings.SettingsViewModel;

public abstract class SettingsBinding extends ViewDataBinding {
    @NonNull
    public final TextView feedbackView;
    @NonNull
    public final TextView howToDownloadView;
    @NonNull
    public final TextView loginOutView;
    @NonNull
    public final TextView privacyPolicyView;

    /**
     * Views are assigned in parameter order, and since all four are TextViews, a subclass that
     * swaps two arguments still compiles but binds the wrong views.
     */
    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView feedbackView, TextView howToDownloadView, TextView loginOutView, TextView privacyPolicyView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedbackView = feedbackView;
        this.howToDownloadView = howToDownloadView;
        this.loginOutView = loginOutView;
        this.privacyPolicyView = privacyPolicyView;
    }

    public abstract void setViewModel(@Nullable SettingsViewModel ViewModel);

    /**
     * Subclasses read this field when binding and on clicks, and it stays null until setViewModel
     * runs.
     */
    @Nullable
    protected SettingsViewModel viewModel;
}
