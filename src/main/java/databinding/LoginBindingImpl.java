/*
 * Concrete login binding that shows the presenter's progress in a progress bar and its title in a
 * text view, and sends a "finish" event to the presenter when the icon is tapped. Bit 1 marks a
 * progress change, bit 2 a title change, bit 4 a new presenter and bit 8 a call to invalidateAll.
 * Progress and title are observed as local fields 0 and 1. Each is re-read only when its own bit,
 * bit 4 or bit 8 is set, and the click listener is attached only on bit 8.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import adapters.TextBindingAdapters;
import callback.BindingClickListener;
import login.LoginPresenter;

import com.lorbelix.downloader.R;

public class LoginBindingImpl extends LoginBaseBinding implements BindingClickListener.ClickHandler {

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  private final ImageView loginIcon;

  @NonNull
  private final ProgressBar progressBar;

  @NonNull
  private final TextView text;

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
    // Only the WebView is found by id; the root, icon, text and progress bar fill slots 0 to 3
    // through binding tags.
    sViewsWithIds.put(R.id.login, 4);
  }

  private long pendingFlags = -1L;

  public LoginBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LoginBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root, @Nullable final Object[] binds) {
    // 2 reserves observed-field slots for progress (0) and title (1).
    super(bindingComponent, root, 2, (android.webkit.WebView) binds[4]);
    rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) binds[0];
    rootLayout.setTag(null);
    loginIcon = (ImageView) binds[1];
    loginIcon.setTag(null);
    progressBar = (ProgressBar) binds[3];
    progressBar.setTag(null);
    text = (TextView) binds[2];
    text.setTag(null);
    setRootTag(root);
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
      // Each case matches the local field id that executeBindings passes to updateRegistration.
      case 0:
        return onProgressChanged((ObservableInt) object, fieldId);
      case 1:
        return onTitleChanged((ObservableField<String>) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 1 is the presenter's id, the one setPresenter reports.
    if (variableId != 1) {
      return false;
    }
    setPresenter((LoginPresenter) variable);
    return true;
  }
  private boolean onProgressChanged(ObservableInt progress, int fieldId) {
    // fieldId 0 is the whole-value change an ObservableInt reports from set; returning true makes
    // the library schedule a rebind.
    if (fieldId == 0) {
      synchronized (this) {
        pendingFlags |= 1L;
      }
      return true;
    }
    return false;
  }
  private boolean onTitleChanged(ObservableField<String> title, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        pendingFlags |= 2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setPresenter(@Nullable final LoginPresenter loginPresenter) {
    this.presenter = loginPresenter;
    synchronized (this) {
        pendingFlags |= 4L;
    }
    // Reports variable 1 to observers; requestRebind queues the pass that reads both fields from
    // the new presenter.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void invalidateAll() {
      synchronized (this) {
        pendingFlags = 8L;
      }
      requestRebind();
  }

  private final View.OnClickListener clickListener;

  @Override
  public final void onClick(final int id, final View view) {
    LoginPresenter presenter = this.presenter;
    if ((presenter != null) ? true : false) {
      presenter.sendEvent("finish");
    }
    return;
  }

  @Override
  protected void executeBindings() {
    long steps = 0;
    java.lang.String title = null;
    ObservableInt progress = null;
    int progressGet = 0;
    ObservableField<java.lang.String> presenterTitle = null;
    synchronized (this) {
      steps = pendingFlags;
      pendingFlags = 0;
    }

    LoginPresenter presenter = this.presenter;

    // 15 is any bit at all; the inner masks then split the work.
    if (((15 & steps) != 0)) {

      // 13 is bits 1, 4 and 8. For example, a title change alone gives steps 2, and 13 & 2 is 0,
      // so progress is neither re-read nor pushed to the bar.
      if (((13 & steps) != 0)) {

          // Without a presenter the field is null, registration 0 is dropped and the bar is set to
          // 0.
          progress = (presenter != null) ? presenter.getProgress() : null;
        updateRegistration(0, progress);
          progressGet = ((progress) != null) ? progress.get() : 0;
      }

      // 14 is bits 2, 4 and 8, the title's triggers.
      if (((14 & steps) != 0)) {

          presenterTitle = (presenter != null) ? presenter.getTitle() : null;
        updateRegistration(1, presenterTitle);
          // A null presenter or null field gives a null title, which is passed on to the text
          // adapter.
          title = ((presenterTitle) != null) ? presenterTitle.get() : null;
      }
    }
    if ((steps & 8L) != 0) {
      this.loginIcon.setOnClickListener(clickListener);
    }
    if ((steps & 14L) != 0) {
      TextBindingAdapters.setText(this.text, title);
    }
    if ((steps & 13L) != 0) {
      this.progressBar.setProgress(progressGet);
    }
  }
}
