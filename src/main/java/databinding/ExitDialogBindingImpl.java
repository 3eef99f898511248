/*
 * Concrete exit-dialog binding that finds the root ConstraintLayout, the exit and cancel texts and
 * the ad container in the inflated hierarchy. It passes the three child views to the base class.
 * There are no variables, observed fields or view updates. invalidateAll only marks a pass, and
 * executeBindings only clears the flag, so hasPendingBindings reports false afterwards.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

public class ExitDialogBindingImpl extends ExitDialogBaseBinding {

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * maps view ids to binding indices.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 1 is the exit text, 2 the cancel text and 3 the ad container; the casts in the
    // constructor depend on these numbers.
    sViewsWithIds.put(R.id.exit, 1);
    sViewsWithIds.put(R.id.cancel, 2);
    sViewsWithIds.put(R.id.ad, 3);
  }

  private long pendingFlags = -1L;

  public ExitDialogBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 4 is the slot count: the root plus the three mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ExitDialogBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    // The base constructor takes the container, then cancel, then exit, so the slots go in as 3,
    // 2, 1.
    super(bindingComponent, root, 0, (android.widget.FrameLayout) binds[3], (android.widget.TextView) binds[2],
        (android.widget.TextView) binds[1]
    );
    rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) binds[0];
    rootLayout.setTag(null);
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
    //fields do not have dependencies thus cannot change
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout has no variables.
    return false;
  }

  public void invalidateAll() {
      synchronized (this) {
        pendingFlags = 1L;
      }
      requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      pendingFlags = 0;
    }
  }
}
