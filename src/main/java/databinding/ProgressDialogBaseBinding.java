/*
 * Abstract binding for the progress dialog that exposes no view fields and holds a
 * ProgressViewModel, which the concrete subclass's setViewModel stores before refreshing the
 * progress bar.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import progressdialog.ProgressViewModel;

/**
 * Base class for generated data bind classes.
 */
public abstract class ProgressDialogBaseBinding extends ViewDataBinding {

  protected ProgressViewModel viewModel;

  protected ProgressDialogBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  public abstract void setViewModel(@Nullable final ProgressViewModel progressViewModel);
}
