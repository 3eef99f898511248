/*
 * Binds the settings screen to SettingsViewModel. The view model's title observable is registered
 * at local id 0 and shown on the login/logout text, with changes setting flag 0x1. setViewModel
 * sets 0x2 and invalidateAll sets 0x4, which also attaches the five click listeners and rounds the
 * login/logout view. Each tap goes through a BindingClickListener whose id selects, in onClick,
 * the event string sent to the view model.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import adapters.TextBindingAdapters;
import callback.BindingClickListener;
import settings.SettingsViewModel;
import app.util.ViewOutlines;

public class SettingsBindingImpl extends SettingsBinding implements BindingClickListener.Listener  {

    @Nullable
    private static final IncludedLayouts includes = null;
    /**
     * No ids are mapped, so every bound view is found by its binding tag.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;


    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final ImageView backImage;

    @NonNull
    private final View.OnClickListener howToDownloadListener;
    @NonNull
    private final View.OnClickListener loginOutListener;
    @NonNull
    private final View.OnClickListener feedbackListener;
    @NonNull
    private final View.OnClickListener privacyPolicyListener;
    @NonNull
    private final View.OnClickListener finishListener;

    /**
     * All bits start set, and the constructor's invalidateAll replaces them with 0x4.
     */
    private long dirtyFlags = -1L;

    public SettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root layout, the back image, and the four TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order is feedback 2, how-to-download 4, login/logout 5 and privacy policy 3,
        // and local field count 1 is for the title observable.
        super(bindingComponent, root, 1, (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[3]);
        this.feedbackView.setTag(null);
        this.howToDownloadView.setTag(null);
        this.loginOutView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        this.backImage = (ImageView) bindings[1];
        backImage.setTag(null);
        this.privacyPolicyView.setTag(null);

        setRootTag(root);
        // Each listener's id is the sourceId case in onClick: 4 how_to_download, 5 login_out, 2
        // feedback, 3 privacy_policy, 1 finish. A new button needs a matching case there.
        howToDownloadListener = new BindingClickListener(this, 4);
        loginOutListener = new BindingClickListener(this, 5);
        feedbackListener = new BindingClickListener(this, 2);
        privacyPolicyListener = new BindingClickListener(this, 3);
        finishListener = new BindingClickListener(this, 1);
        // All listeners must be created before this call, because the first pass attaches them.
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
        // Only local id 0, the title registration, is known, and any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((androidx.databinding.ObservableField<String>) var, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the view model's id, the one setViewModel reports.
        if (variableId != 1) {
            return false;
        }
        setViewModel((SettingsViewModel) variable);
        return true;
    }

    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        // The title observable reports a replaced value with fieldId 0, which marks flag 0x1.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SettingsViewModel ViewModel) {
        // The field is stored before the flag is set, so the pass started by requestRebind reads
        // the new model.
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 falls within the 0x7 mask, so the next pass fetches the new model's title
            // and moves the registration to it.
            dirtyFlags |= 0x2L;
        }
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
        SettingsViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<String> viewModelTitle = null;

        // 0x7 is title, view model and initial bind together. For example, a setViewModel alone
        // gives 0x2 & 0x7 = 2, so the title is re-read and registered again.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
            // Passing null when there is no model or no title leaves local id 0 without an
            // observable.
            updateRegistration(0, viewModelTitle);


                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
        }
        // 0x4 comes only from invalidateAll, so the listeners and the outline of 50 are set once
        // rather than on every title change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.feedbackView.setOnClickListener(feedbackListener);
            this.howToDownloadView.setOnClickListener(howToDownloadListener);
            ViewOutlines.setRoundedOutline(this.loginOutView, 50);
            this.loginOutView.setOnClickListener(loginOutListener);
            this.backImage.setOnClickListener(finishListener);
            this.privacyPolicyView.setOnClickListener(privacyPolicyListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With no view model the text is set to null, because viewModelTitleGet keeps its
            // default.
            TextBindingAdapters.setText(this.loginOutView, viewModelTitleGet);
        }
    }

    // Listener Impl
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull1 = false;
        // Every local reads the same field at click time, so the event always goes to the model
        // that is current when the tap happens.
        SettingsViewModel viewModel4 = this.viewModel;
        boolean viewModelJavaLangObjectNull2 = false;
        SettingsViewModel viewModel7 = this.viewModel;
        boolean viewModelJavaLangObjectNull3 = false;
        SettingsViewModel viewModel2 = this.viewModel;
        boolean viewModelJavaLangObjectNull4 = false;
        SettingsViewModel viewModel5 = this.viewModel;
        boolean viewModelJavaLangObjectNull5 = false;
        SettingsViewModel viewModel3 = this.viewModel;


        // Each case checks for null on its own, so taps before setViewModel send nothing, and
        // unknown ids fall through with no action.
        switch(sourceId) {
            case 4: {
                viewModelJavaLangObjectNull1 = (viewModel4) != (null);
                if (viewModelJavaLangObjectNull1) {


                    viewModel4.sendEvent("how_to_download");
                }
                break;
            }
            case 5: {
                viewModelJavaLangObjectNull2 = (viewModel7) != (null);
                if (viewModelJavaLangObjectNull2) {


                    viewModel7.sendEvent("login_out");
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull3 = (viewModel2) != (null);
                if (viewModelJavaLangObjectNull3) {


                    viewModel2.sendEvent("feedback");
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull4 = (viewModel5) != (null);
                if (viewModelJavaLangObjectNull4) {


                    viewModel5.sendEvent("privacy_policy");
                }
                break;
            }
            case 1: {
                viewModelJavaLangObjectNull5 = (viewModel3) != (null);
                if (viewModelJavaLangObjectNull5) {


                    viewModel3.sendEvent("finish");
                }
                break;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags =  0x4L;
        }
        requestRebind();
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): initial binding
    flag mapping end*/
}
