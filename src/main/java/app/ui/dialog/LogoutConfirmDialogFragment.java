/*
 * Confirms logout with a two-choice dialog. The logout view starts clearing all WebView cookies,
 * closes the dialog and runs a caller-supplied callback, while the cancel view only closes it. The
 * binding is inflated in onCreateView and wired in onViewCreated, and onStart clears the window
 * decor background once the dialog exists.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;

import androidx.fragment.app.DialogFragment;

import databinding.LogoutDialogBinding;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Shown dialog request logout current account.
 *
 */
public final class LogoutConfirmDialogFragment extends DialogFragment {
  private LogoutDialogBinding binding;
  /**
   * Set once in the constructor; onConfirmClick invokes it right after dismiss(), on each logout
   * tap.
   */
  private final Function0<Unit> onConfirm;

  public LogoutConfirmDialogFragment(Function0<Unit> block) {
    this.onConfirm = block;
  }

  private static final void onConfirmClick(LogoutConfirmDialogFragment this$0, View v) {
    // CookieManager.getInstance() returns the process-wide cookie store that WebViews share.
    CookieManager cookieManager = CookieManager.getInstance();
    // removeAllCookies works asynchronously, so dismiss() and onConfirm run without waiting for the
    // removal to complete.
    cookieManager.removeAllCookies(enable -> onCookiesRemoved(enable));
    this$0.dismiss();
    this$0.onConfirm.invoke();
  }

  /**
   * Callback for removeAllCookies; its Boolean is true if any cookie was removed.
   */
  private static final void onCookiesRemoved(Boolean enable) {
  }

  /**
   * Cancel only calls dismiss(); cookies and onConfirm are left alone.
   */
  private static final void onCancelClick(LogoutConfirmDialogFragment this$0, View v) {
    this$0.dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = LogoutDialogBinding.inflate(inflater, container, false);

    return binding.getRoot();
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    Window window = dialog != null ? dialog.getWindow() : null;
    // getDialog() and getWindow() may each be null, so the decor view is only reached through
    // non-null steps.
    View decorView = window != null ? window.getDecorView() : null;
    if (decorView != null) {
      decorView.setBackground(null);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binding.logoutText.setOnClickListener(v -> onConfirmClick(this, v));
    binding.cancelText.setOnClickListener(v -> onCancelClick(this, v));
  }
}
