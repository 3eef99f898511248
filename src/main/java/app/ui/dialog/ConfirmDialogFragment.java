/*
 * Shows a confirm/cancel dialog built from DeleteDialogBinding and runs a caller-supplied callback
 * when the delete view is tapped. The binding is created in onCreateView, and its click listeners
 * are set in onViewCreated, which the lifecycle calls afterwards. onStart clears the window decor
 * background once the dialog exists.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import databinding.DeleteDialogBinding;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ConfirmDialogFragment extends DialogFragment {
  /**
   * Supplied through the constructor and invoked right after dismiss() on each tap of the delete
   * view.
   */
  private final Function0<Unit> onConfirm;
  private DeleteDialogBinding binding;

  public ConfirmDialogFragment(Function0<Unit> block) {
    this.onConfirm = block;
  }

  /**
   * dismiss() runs before onConfirm; the cancel tap runs only dismiss() and never onConfirm.
   */
  private static final void onConfirmClick(ConfirmDialogFragment this$0, View v) {
    this$0.dismiss();
    this$0.onConfirm.invoke();
  }

  private static final void onDismissClick(ConfirmDialogFragment this$0, View v) {
    this$0.dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = DeleteDialogBinding.inflate(inflater, container, false);

    return binding.getRoot();
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    // getDialog() and getWindow() can each be null, so every step is checked before the decor view
    // is touched.
    Window window = dialog != null ? dialog.getWindow() : null;
    View decorView = window != null ? window.getDecorView() : null;
    if (decorView != null) {
      // A null background makes the window decor draw nothing behind the inflated layout.
      decorView.setBackground(null);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binding.delete.setOnClickListener(v -> onConfirmClick(this, v));
    binding.cancel.setOnClickListener(v -> onDismissClick(this, v));
  }
}
