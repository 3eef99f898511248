/*
 * Prompts the user to log in with a dialog that offers a later action, which only closes it, and a
 * login action that opens LoginActivity. Each show logs a login_popup analytics event, and each
 * login tap logs login_click before starting the activity. The binding is inflated in onCreateView
 * and wired in onViewCreated, and onStart removes the window decor background.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.AnalyticsLogger;

import com.lorbelix.downloader.app.ui.login.LoginActivity;

import databinding.LoginDialogBinding;

/**
 * Shown dialog require login action.
 *
 */
public final class LoginPromptDialogFragment extends DialogFragment {
  /**
   * Set in onCreateView and read in onViewCreated, which the fragment lifecycle calls afterwards.
   */
  private LoginDialogBinding binding;

  private static final void onLaterClick(LoginPromptDialogFragment this$0, View v) {
    this$0.dismiss();
  }

  private static final void onLoginClick(LoginPromptDialogFragment this$0, View v) {
    // The event is logged with no parameters (a null Bundle).
    AnalyticsLogger.getAnalytics().logEvent("login_click", null);
    // getContext() is read before dismiss() runs.
    this$0.startActivity(new Intent(this$0.getContext(), LoginActivity.class));
    this$0.dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // setCancelable(false) stops back presses and outside touches from closing the dialog. As a
    // result, within this class only the two click handlers call dismiss().
    setCancelable(false);
    binding = LoginDialogBinding.inflate(inflater, container, false);

    return binding.getRoot();
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    Window window = dialog != null ? dialog.getWindow() : null;
    View decorView = window != null ? window.getDecorView() : null;
    if (decorView != null) {
      decorView.setBackground(null);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // iconView takes the later action and contentText the login action; both end with dismiss().
    binding.iconView.setOnClickListener(v -> onLaterClick(this, v));
    binding.contentText.setOnClickListener(v -> onLoginClick(this, v));
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // Every call to show logs one login_popup event, after super.show returns.
    super.show(manager, tag);
    AnalyticsLogger.getAnalytics().logEvent("login_popup", null);
  }
}
