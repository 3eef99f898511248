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

import gb.t_2;

import rb.a_2;

/**
 * Shown dialog request logout current account.
 *
 */
public final class LogoutConfirmDialogFragment extends DialogFragment {
  private LogoutDialogBinding binding;
  private final a_2<t_2> onConfirm;

  public LogoutConfirmDialogFragment(a_2<t_2> block) {
    this.onConfirm = block;
  }

  private static final void onConfirmClick(LogoutConfirmDialogFragment this$0, View v) {
    CookieManager cookieManager = CookieManager.getInstance();
    // removeAllCookies works asynchronously, so e() and onConfirm run without waiting for the
    // removal to complete.
    cookieManager.removeAllCookies(enable -> onCookiesRemoved(enable));
    this$0.e();
    this$0.onConfirm.a();
  }

  /**
   * The Boolean, which tells whether any cookies were removed, is not used.
   */
  private static final void onCookiesRemoved(Boolean enable) {
  }

  /**
   * Cancel only calls e(); cookies and onConfirm are left alone.
   */
  private static final void onCancelClick(LogoutConfirmDialogFragment this$0, View v) {
    this$0.e();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = LogoutDialogBinding.inflate(inflater, container, false);

    View root = binding.A();
    return root;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = g();
    Window window = dialog != null ? dialog.getWindow() : null;
    View decorView = window != null ? window.getDecorView() : null;
    // Each step is null-checked, so nothing happens when there is no dialog or window.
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
