/*
 * Concrete binding for the exit ad layout that finds the NativeAdView root and its child views in
 * the inflated hierarchy and rounds the corners of the call-to-action and image views.
 * Construction maps the views into a seven-slot array and passes them to the base constructor by
 * slot. It then calls invalidateAll. The next binding pass takes the dirty bits and clears them
 * under the instance lock, then applies both outlines if bit 1 was set. With no variables or
 * observed fields, only invalidateAll marks work.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util.ViewOutlines;

import com.lorbelix.downloader.R;

public class ExitAdUiBindingImpl extends ExitAdUiBinding {

  @NonNull
  private final com.google.android.gms.ads.nativead.NativeAdView nativeAdView;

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
    // Slots 0, 1 and 2 are not listed here; mapBindings fills them from the views' binding tags.
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.body, 4);
    sViewsWithIds.put(R.id.ad_tag, 5);
    sViewsWithIds.put(R.id.image, 6);
  }

  /**
   * Dirty bits; invalidateAll replaces this start value during construction.
   */
  private long pendingFlags = -1L;

  public ExitAdUiBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 7 sizes the view array: the root at slot 0 plus six child views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ExitAdUiBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    super(bindingComponent, root, 0, (android.widget.TextView) binds[2], (android.widget.ImageView) binds[5],
        (android.widget.TextView) binds[4], (android.widget.ImageView) binds[1], (com.google.android.gms.ads.nativead.MediaView) binds[6],
        (android.widget.TextView) binds[3]
    );
    // Clears the binding tags that mapBindings matched on these two views.
    this.callToAction.setTag(null);
    this.image.setTag(null);
    nativeAdView = (com.google.android.gms.ads.nativead.NativeAdView) binds[0];
    nativeAdView.setTag(null);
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
    // Both outlines use radius argument 6. They run only when bit 1 is set, meaning after
    // construction or invalidateAll.
    if ((steps & 1L) != 0L) {
      ViewOutlines.setRoundedOutline(this.callToAction, 6);
      ViewOutlines.setRoundedOutline(this.image, 6);
    }
  }
}
