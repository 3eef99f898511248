/*
 * Concrete binding for the download screen that finds the root ConstraintLayout, tabs and pager in
 * the inflated hierarchy. It passes the tabs and pager to the base class. With no variables or
 * observed fields, a binding pass has nothing to update. executeBindings only clears the flag set
 * by invalidateAll, so hasPendingBindings turns false.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

public class FragmentDownloadBindingImpl extends FragmentDownloadBinding {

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
    // The tabs land in slot 1 and the pager in slot 2; the constructor casts those slots to
    // TabLayout and ViewPager2.
    sViewsWithIds.put(R.id.tabs, 1);
    sViewsWithIds.put(R.id.pager, 2);
  }

  private long pendingFlags = -1L;

  public FragmentDownloadBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentDownloadBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    // Pager first, then tabs, matching the base constructor rather than slot order.
    super(bindingComponent, root, 0, (androidx.viewpager2.widget.ViewPager2) binds[2],
        (com.google.android.material.tabs.TabLayout) binds[1]
    );
    rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) binds[0];
    rootLayout.setTag(null);
    setRootTag(root);
    // Schedules one pass through requestRebind, even though that pass changes no views.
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
