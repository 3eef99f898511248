/*
 * Binds a web login screen with a back image, a title text, a progress bar and a WebView that the
 * parent WebViewBinding holds. The WebView is taken from the view with id login. Data comes from
 * WebViewCallbacks: its progress and title observables are registered at local ids 0 and 1, and
 * their changes set flags 0x1 and 0x2 through onFieldChange. setCallbacks sets 0x4 and
 * invalidateAll sets 0x8. executeBindings turns these bits into view updates. A tap on the back
 * image reaches onClick through a BindingClickListener with id 1 and sends "finish" to the
 * callbacks.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import adapters.TextBindingAdapters;
import callback.BindingClickListener;
import com.lorbelix.downloader.R;
import web.WebViewCallbacks;

public class LoginWebBindingImpl extends WebViewBinding implements BindingClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The view with R.id.login goes into slot 4, which the constructor hands to the parent as
        // the WebView.
        viewsWithIds.put(R.id.login, 4);
    }


    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final ImageView backImage;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final ProgressBar progressBar;

    @NonNull
    private final View.OnClickListener finishListener;

    /**
     * The constructor's invalidateAll overwrites this with 0x8 before any binding runs.
     */
    private long dirtyFlags = -1L;

    public LoginWebBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root layout, back image, title, progress bar and the login WebView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private LoginWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 matches the two observables registered later, progress at 0 and
        // title at 1.
        super(bindingComponent, root, 2, (WebView) bindings[4]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        this.backImage = (ImageView) bindings[1];
        backImage.setTag(null);
        this.titleView = (TextView) bindings[2];
        titleView.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        progressBar.setTag(null);

        setRootTag(root);
        // The listener must exist before invalidateAll so the first pass can attach it, and its id
        // 1 is the sourceId onClick receives.
        finishListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object var, int fieldId) {
        // Local ids follow the updateRegistration calls in executeBindings, so renumbering one
        // side requires renumbering the other.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelProgress((ObservableInt) var, fieldId);
            case 1:
                return onChangeViewModelTitle((ObservableField<String>) var, fieldId);
        }
        // A true result from a handler means a flag was set and another pass is needed, while
        // unknown ids report no change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the callbacks' id, the one setCallbacks reports.
        if (variableId != 1) {
            return false;
        }
        setCallbacks((WebViewCallbacks) variable);
        return true;
    }

    private boolean onChangeViewModelProgress(ObservableInt ViewModelProgress, int fieldId) {
        // fieldId 0 is the id an observable passes when its whole value is replaced, and any other
        // id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setCallbacks(@Nullable WebViewCallbacks Callbacks) {
        // Bit 0x4 makes the next pass re-read both progress and title from the new callbacks, and
        // it is falls within both the 0xd and 0xe masks.
        this.callbacks = Callbacks;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        // Property id 1 is the same id setVariable accepts, so listeners on this binding hear of
        // the change.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelTitleGet = null;
        WebViewCallbacks callbacks = this.callbacks;
        ObservableField<String> viewModelTitle = null;
        // These defaults are what the views receive when the callbacks or an observable is null:
        // progress 0 and a null title.
        int viewModelProgressGet = 0;
        ObservableInt viewModelProgress = null;

        // 0xf covers all four flags, and when none is set every observable read is skipped.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1 with 0x4 and 0x8, so progress is re-read when progress changed, when the
            // callbacks were replaced, or on a full bind. For example, a title-only change gives
            // 0x2 & 0xd = 0, and the progress listener is left alone.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (callbacks != null) {
                        viewModelProgress = callbacks.getProgress();
                    }
                // Registering on every qualifying pass moves the listener to a new callbacks'
                // observable, so later progress changes still set 0x1.
                updateRegistration(0, viewModelProgress);


                    if (viewModelProgress != null) {
                        viewModelProgressGet = viewModelProgress.get();
                    }
            }
            // 0xe is 0x2 with 0x4 and 0x8, the same triggers as the progress mask but for the
            // title.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (callbacks != null) {
                        viewModelTitle = callbacks.getTitle();
                    }
                updateRegistration(1, viewModelTitle);


                    if (viewModelTitle != null) {
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
        }
        // Only invalidateAll sets 0x8, so the click listener is attached on the first pass and
        // after full rebinds.
        if ((dirtyFlags & 0x8L) != 0) {

            this.backImage.setOnClickListener(finishListener);
        }
        // This uses the same mask as the read above, so the text is set only in passes that
        // fetched a fresh title.
        if ((dirtyFlags & 0xeL) != 0) {

            TextBindingAdapters.setText(this.titleView, viewModelTitleGet);
        }
        // The bar receives 0 when no progress observable exists, as in the case where no callbacks
        // have been set yet.
        if ((dirtyFlags & 0xdL) != 0) {

            this.progressBar.setProgress(viewModelProgressGet);
        }
    }

    // Listener Impl
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The callbacks are read once into a local, and the null check turns a tap before
        // setCallbacks into a no-op.
        WebViewCallbacks callbacks = this.callbacks;
        boolean callbacksJavaLangObjectNull = false;



        callbacksJavaLangObjectNull = (callbacks) != (null);
        if (callbacksJavaLangObjectNull) {



            // sourceId is not checked, because id 1 is the only listener this binding creates.
            callbacks.sendEvent("finish");
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags =  0x8L;
        }
        requestRebind();
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): callbacks.progress
        flag 1 (0x2L): callbacks.title
        flag 2 (0x4L): callbacks
        flag 3 (0x8L): initial binding
    flag mapping end*/
}
