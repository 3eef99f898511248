package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import databinding.DeleteDialogBinding;

import gb.t_2;

import rb.a_2;

public final class ConfirmDialogFragment extends DialogFragment {
  private final a_2<t_2> onConfirm;
  private DeleteDialogBinding binding;

  public ConfirmDialogFragment(a_2<t_2> block) {
    this.onConfirm = block;
  }

  /**
   * e() runs before onConfirm; the title tap runs only e() and never onConfirm.
   */
  private static final void onConfirmClick(ConfirmDialogFragment this$0, View v) {
    this$0.e();
    this$0.onConfirm.a();
  }

  private static final void onDismissClick(ConfirmDialogFragment this$0, View v) {
    this$0.e();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Set here and read in onViewCreated, which runs after onCreateView.
    binding = DeleteDialogBinding.inflate(inflater, container, false);

    View root = binding.A();
    return root;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = g();
    // Each step is null-checked, so nothing happens when there is no dialog or window.
    Window window = dialog != null ? dialog.getWindow() : null;
    View decorView = window != null ? window.getDecorView() : null;
    if (decorView != null) {
      // With the window background cleared, only the inflated layout is drawn.
      decorView.setBackground(null);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binding.confirmText.setOnClickListener(v -> onConfirmClick(this, v));
    binding.titleText.setOnClickListener(v -> onDismissClick(this, v));
  }
}
