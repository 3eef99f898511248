/*
 * Concrete binding for the progressing dialog that finds the root ConstraintLayout, image and text
 * views in the inflated hierarchy and gives the root a rounded outline. The constructor maps the
 * views, then calls invalidateAll, which sets bit 1 and schedules executeBindings. That pass takes
 * the dirty bits and clears them under the instance lock, then applies the outline only while bit
 * 1 was set. The layout has no variables or observed fields, so invalidateAll is the only thing
 * that marks work.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util.ViewOutlines;

import com.lorbelix.downloader.R;

public class DialogProgressingBindingImpl extends DialogProgressingBinding {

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
    // Ids resolved to slots in the bound-view array: slot 1 is the image and slot 2 the text, with
    // slot 0 being the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.img, 1);
    sViewsWithIds.put(R.id.text, 2);
  }

  /**
   * Dirty bits; the all-ones start value is overwritten by invalidateAll in the constructor before
   * any binding pass can run.
   */
  private long pendingFlags = -1L;

  public DialogProgressingBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 3 is the size of the array mapBindings fills, one slot for each bound view.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private DialogProgressingBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    super(bindingComponent, root, 0, (ImageView) binds[1],
        (TextView) binds[2]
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
    long steps = 0;
    synchronized (this) {
      steps = pendingFlags;
      pendingFlags = 0;
    }
    // Only invalidateAll sets bit 1, so the outline (radius argument 16) is applied on the first
    // pass and on each explicit reschedule.
    if ((steps & 1L) != 0L) {
      ViewOutlines.setRoundedOutline(this.rootLayout, 16);
    }
  }
}
