/*
 * Concrete task-list binding that shows the presenter's empty-state text and sends a
 * "how_to_download" event to the presenter when the icon is tapped. Bit 1 marks a change in the
 * observed text field, bit 2 a call to setPresenter, and bit 4 a call to invalidateAll. Any of
 * these bits makes executeBindings re-read the empty text, register it as observed field 0 and set
 * the text view. Only bit 4 attaches the click listener, because that listener object never
 * changes. onClick reads the presenter at tap time, so a later presenter takes effect without a
 * view update.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import adapters.TextBindingAdapters;
import callback.BindingClickListener;
import sa.DownloadViewModel;

import com.lorbelix.downloader.R;

public class FragmentDownloadTasksBindingImpl extends FragmentDownloadTasksBinding implements BindingClickListener.ClickHandler {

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
    sViewsWithIds.put(R.id.datas, 3);
    sViewsWithIds.put(R.id.no_data_ui, 4);
  }

  private long pendingFlags = -1L;

  public FragmentDownloadTasksBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentDownloadTasksBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    // 1 reserves one observed-field slot, which the empty text uses as local field 0.
    super(bindingComponent, root, 1, (androidx.recyclerview.widget.RecyclerView) binds[3],
        (android.widget.ImageView) binds[2], (android.widget.TextView) binds[1],
        (androidx.core.widget.NestedScrollView) binds[4]
    );
    this.icon.setTag(null);
    rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) binds[0];
    rootLayout.setTag(null);
    this.text.setTag(null);
    setRootTag(root);
    // Has to exist before invalidateAll, because the first binding pass hands it to the icon.
    clickListener = new BindingClickListener(this, 1);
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
        // Local field 0 is the empty-text field registered in executeBindings; returning true
        // makes the library schedule a rebind.
        return onTextChanged((ObservableField<String>) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 1 is the presenter's id, the one setPresenter reports.
    if (variableId != 1) {
      return false;
    }
    setPresenter((DownloadViewModel) variable);
    return true;
  }
  private boolean onTextChanged(ObservableField<String> text, int fieldId) {
    // fieldId 0 is what an observable reports when its whole value is set, as ObservableField.set
    // does.
    if (fieldId == 0) {
      synchronized (this) {
        pendingFlags |= 1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setPresenter(@Nullable final DownloadViewModel downloadViewModel) {
    this.presenter = downloadViewModel;
    synchronized (this) {
        pendingFlags |= 2L;
    }
    // Tells observers of this binding that variable 1 changed; requestRebind then queues the pass
    // that reads the new presenter.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void invalidateAll() {
      synchronized (this) {
        pendingFlags = 4L;
      }
      requestRebind();
  }

  private final View.OnClickListener clickListener;

  @Override
  public final void onClick(final int id, final View view) {
    DownloadViewModel presenter = this.presenter;
    if ((presenter != null) ? true : false) {
      presenter.sendEvent("how_to_download");
    }
    return;
  }

  @Override
  protected void executeBindings() {
    long steps = 0;
    ObservableField<java.lang.String> text = null;
    java.lang.String textGet = null;
    synchronized (this) {
      steps = pendingFlags;
      pendingFlags = 0;
    }

    DownloadViewModel presenter = this.presenter;

    // 7 covers all three bits. For example, a text change alone leaves steps at 1: 7 & 1 is
    // nonzero, so the text is re-read, while 4 & 1 is zero, so the listener is left alone.
    if (((7 & steps) != 0)) {

        text = (presenter != null) ? presenter.getEmptyText() : null;
      // With no presenter this passes null, which drops the previous registration, so an old field
      // no longer triggers rebinds.
      updateRegistration(0, text);
        textGet = (text != null) ? text.get() : null;
    }
    if ((steps & 4L) != 0) {
      this.icon.setOnClickListener(clickListener);
    }
    if ((steps & 7L) != 0) {
      TextBindingAdapters.setText(this.text, textGet);
    }
  }
}
