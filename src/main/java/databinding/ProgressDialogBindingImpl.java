/*
 * Concrete progress-dialog binding that mirrors a view model's ObservableInt progress onto a
 * ProgressBar. Bit 1 marks a change in the observed progress, bit 2 a call to setViewModel, and
 * bit 4 a call to invalidateAll. Any of these bits makes executeBindings re-read the progress,
 * register it as observed field 0 and set the bar. Both views are found by binding tag, so no id
 * table is built.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableInt;

import progressdialog.ProgressViewModel;

public class ProgressDialogBindingImpl extends ProgressDialogBaseBinding {

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  private final ProgressBar progressBar;

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  private long pendingFlags = -1L;

  public ProgressDialogBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 2 slots: the root at 0 and the progress bar at 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ProgressDialogBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    // 1 reserves the single observed-field slot, which holds the progress value.
    super(bindingComponent, root, 1);
    rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) binds[0];
    rootLayout.setTag(null);
    progressBar = (ProgressBar) binds[1];
    progressBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized (this) {
          return pendingFlags != 0;
      }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onProgressChanged((ObservableInt) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 1 is the view model's id, the one setViewModel reports.
    if (variableId != 1) {
      return false;
    }
    setViewModel((ProgressViewModel) variable);
    return true;
  }
  private boolean onProgressChanged(ObservableInt progress, int fieldId) {
    // fieldId 0 is the whole-value change ObservableInt.set reports; returning true makes the
    // library schedule a rebind.
    if (fieldId == 0) {
      synchronized (this) {
        pendingFlags |= 1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable final ProgressViewModel progressViewModel) {
    this.viewModel = progressViewModel;
    synchronized (this) {
        pendingFlags |= 2L;
    }
    // Reports variable 1 to observers, then queues the pass that reads progress from the new
    // model.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void invalidateAll() {
      synchronized (this) {
        pendingFlags = 4L;
      }
      requestRebind();
  }

  @Override
  protected void executeBindings() {
    long steps = 0;
    ObservableInt progress = null;
    int progressGet = 0;
    synchronized (this) {
      steps = pendingFlags;
      pendingFlags = 0;
    }

    ProgressViewModel viewModel = this.viewModel;

    // For example, setViewModel alone leaves steps at 2, and 7 & 2 is nonzero, so the new model's
    // progress is registered and shown.
    if (((7 & steps) != 0)) {

        progress = (viewModel != null) ? viewModel.getProgress() : null;
      updateRegistration(0, progress);
        // A missing model or field shows progress 0, and updateRegistration with null drops the
        // old field so it no longer triggers rebinds.
        progressGet = (progress != null) ? progress.get() : 0;
    }
    if ((steps & 7L) != 0) {
      this.progressBar.setProgress(progressGet);
    }
  }
}
