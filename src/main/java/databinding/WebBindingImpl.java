/*
 * Binds a web screen to WebViewModel through a back image, a title text, a progress bar and a
 * WebView mapped from the id login. The model's progress and title observables are registered at
 * local ids 0 and 1, and their changes set flags 0x1 and 0x2. setViewModel sets 0x4 and
 * invalidateAll sets 0x8. executeBindings uses the masks 0xd and 0xe to update only the affected
 * views. The back image's listener, id 1, sends "finish" to the model from onClick.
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
import web.WebViewModel;

public class WebBindingImpl extends WebBinding implements BindingClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // R.id.login is assigned slot 4, which the constructor passes to WebBinding as the
        // WebView.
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
     * Every bit starts set, and invalidateAll in the constructor replaces them with 0x8 before any
     * pass runs.
     */
    private long dirtyFlags = -1L;

    public WebBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root, back image, title, progress bar, and the WebView with id login.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private WebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 matches the progress and title registrations at ids 0 and 1.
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
        // The listener is created before invalidateAll because the first pass attaches it.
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
        // The ids here must match the ones passed to updateRegistration in executeBindings: 0 for
        // progress and 1 for title.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelProgress((ObservableInt) var, fieldId);
            case 1:
                return onChangeViewModelTitle((ObservableField<String>) var, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the view model's id, the one setViewModel reports.
        if (variableId != 1) {
            return false;
        }
        setViewModel((WebViewModel) variable);
        return true;
    }

    private boolean onChangeViewModelProgress(ObservableInt ViewModelProgress, int fieldId) {
        // Only fieldId 0, the whole-value change of the observable, marks progress dirty.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        // A title replacement arrives as fieldId 0 and sets 0x2, which only the 0xe mask uses.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable WebViewModel ViewModel) {
        // The model is stored before the flag is set, so a pass triggered by requestRebind never
        // sees the old one.
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x4 belongs to both the 0xd and 0xe masks, so a new model refreshes progress and
            // title together.
            dirtyFlags |= 0x4L;
        }
        // Id 1 is the property id that setVariable maps to this setter.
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
        WebViewModel viewModel = this.viewModel;
        ObservableField<String> viewModelTitle = null;
        // These defaults are applied when the model or an observable is null, so the bar shows 0
        // and the title becomes null.
        int viewModelProgressGet = 0;
        ObservableInt viewModelProgress = null;

        // Nothing is fetched when no flag is set, because 0xf covers all four bits.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8 combined. For example, a progress update alone gives 0x1 &
            // 0xd = 1, while the title branch sees 0x1 & 0xe = 0 and is skipped.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        viewModelProgress = viewModel.getProgress();
                    }
                // Registering again on each qualifying pass moves the listener onto the current
                // model's progress observable.
                updateRegistration(0, viewModelProgress);


                    if (viewModelProgress != null) {
                        viewModelProgressGet = viewModelProgress.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        viewModelTitle = viewModel.getTitle();
                    }
                // A title observable from a replaced model takes over local id 1, so changes to
                // the old one stop setting 0x2.
                updateRegistration(1, viewModelTitle);


                    if (viewModelTitle != null) {
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
        }
        // The click listener is attached only in passes that carry the 0x8 bit from invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            this.backImage.setOnClickListener(finishListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            TextBindingAdapters.setText(this.titleView, viewModelTitleGet);
        }
        // This repeats the read mask, so the bar changes only in passes where progress was
        // fetched.
        if ((dirtyFlags & 0xdL) != 0) {

            this.progressBar.setProgress(viewModelProgressGet);
        }
    }

    // Listener Impl
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The field is read once per tap, and a null model makes the tap do nothing.
        WebViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            // sourceId is ignored, because finishListener with id 1 is the only listener this
            // binding creates.
            viewModel.sendEvent("finish");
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
        flag 0 (0x1L): viewModel.progress
        flag 1 (0x2L): viewModel.title
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): initial binding
    flag mapping end*/
}
