/*
 * Concrete binding for the how-to-download dialog that maps sixteen views from the inflated layout
 * and keeps the root and an icon. It wires the icon to send a "finish" event to the presenter. Bit
 * 1 comes from setPresenter and bit 2 from invalidateAll. executeBindings acts only on bit 2,
 * where it attaches the click listener. The presenter is read only when the icon is tapped, so
 * replacing it needs no view update.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.BindingClickListener;
import howto.DialogPresenter;

import com.lorbelix.downloader.R;

public class HowToDownloadBindingImpl extends HowToDownloadBaseBinding implements BindingClickListener.ClickHandler {

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final ImageView iconImage;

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
    // Slots 2 to 15 are found by id; slot 0 (the root) and slot 1 (the icon) are found by binding
    // tag.
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.how_to_download, 3);
    sViewsWithIds.put(R.id.step_one, 4);
    sViewsWithIds.put(R.id.step_one_img, 5);
    sViewsWithIds.put(R.id.step_two, 6);
    sViewsWithIds.put(R.id.step_two_img, 7);
    sViewsWithIds.put(R.id.step_three, 8);
    sViewsWithIds.put(R.id.step_three_img, 9);
    sViewsWithIds.put(R.id.copy_step_one, 10);
    sViewsWithIds.put(R.id.copy_step_one_img, 11);
    sViewsWithIds.put(R.id.copy_step_two, 12);
    sViewsWithIds.put(R.id.copy_step_two_img, 13);
    sViewsWithIds.put(R.id.copy_step_three, 14);
    sViewsWithIds.put(R.id.copy_step_three_img, 15);
  }

  /**
   * Dirty bits; invalidateAll replaces this start value during construction.
   */
  private long pendingFlags = -1L;

  public HowToDownloadBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 16 sizes the array: the root, the icon and the fourteen views mapped by id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private HowToDownloadBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    // Arguments follow the base constructor's order, with the copy steps first, not slot order, so
    // slot 10 comes first.
    super(bindingComponent, root, 0, (android.widget.TextView) binds[10], (android.widget.ImageView) binds[11],
        (android.widget.TextView) binds[14], (android.widget.ImageView) binds[15], (android.widget.TextView) binds[12],
        (android.widget.ImageView) binds[13], (androidx.constraintlayout.widget.ConstraintLayout) binds[3], (android.widget.TextView) binds[4],
        (android.widget.ImageView) binds[5], (android.widget.TextView) binds[8], (android.widget.ImageView) binds[9],
        (android.widget.TextView) binds[6], (android.widget.ImageView) binds[7], (android.widget.TextView) binds[2]
    );
    rootLayout = (ConstraintLayout) binds[0];
    rootLayout.setTag(null);
    this.iconImage = (ImageView) binds[1];
    this.iconImage.setTag(null);
    setRootTag(root);
    // Created before invalidateAll, so the listener exists when the first pass attaches it.
    clickListener = new BindingClickListener(this, 1);
    // Sets pendingFlags to exactly 2, discarding the all-ones start value, and schedules the first
    // pass.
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
    // 1 is the presenter's id, the one setPresenter reports.
    if (variableId != 1) {
      return false;
    }
    setPresenter((DialogPresenter) variable);
    return true;
  }

  @Override
  public void setPresenter(@Nullable final DialogPresenter dialogPresenter) {
    this.presenter = dialogPresenter;
    synchronized (this) {
        pendingFlags |= 1L;
    }
    // Reports variable 1 to observers and queues a pass; that pass leaves the views unchanged
    // because bit 1 is never checked.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void invalidateAll() {
      synchronized (this) {
        pendingFlags = 2L;
      }
      requestRebind();
  }

  private final View.OnClickListener clickListener;

  @Override
  public final void onClick(final int id, final View view) {
    DialogPresenter presenter = this.presenter;
    // A tap before any presenter is set is ignored.
    if ((presenter != null) ? true : false) {
      presenter.sendEvent("finish");
    }
    return;
  }

  @Override
  protected void executeBindings() {
    long steps = 0;
    synchronized (this) {
      steps = pendingFlags;
      pendingFlags = 0;
    }
    // For example, after setPresenter alone steps is 1 and 1 & 2 is 0, so the listener is not
    // attached again.
    if ((steps & 2L) != 0) {
      this.iconImage.setOnClickListener(clickListener);
    }
  }
}
