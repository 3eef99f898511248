/*
 * Connects the home screen's paste, download and history areas to a HomeViewModel and rounds five
 * views. The constructor maps fifteen views, clears their binding tags, creates three ClickHandler
 * listeners numbered 1 to 3 and calls invalidateAll. The following executeBindings sees bit 0x2,
 * sets the outlines and attaches the listeners. Each click comes back through handleClick with its
 * number, which forwards an event name to whatever model is set at that moment. setListener and
 * invalidateAll mark dirty bits under the instance lock, and executeBindings reads and clears them
 * under the same lock.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import callback.ClickHandler;
import app.home.HomeViewModel;
import app.util.ViewOutlines;

public class FragmentHomeBindingImpl extends FragmentHomeBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 7 to 14 come from layout ids. Slots 0 to 6 are views the layout marks for binding,
        // and the constructor clears their tags.
        sViewsWithIds.put(com.lorbelix.downloader.R.id.how_to_download, 7);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.tv_link, 8);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.downloading_img, 9);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.downloading_progress, 10);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.users, 11);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.download_anim, 12);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.finger_anim, 13);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.download_guid_anim, 14);
    }
    // views
    @NonNull
    private final NestedScrollView mboundView0;
    @NonNull
    private final ConstraintLayout mboundView1;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * Starts with every bit set, so the binding counts as pending. The constructor's invalidateAll
     * then replaces this value with 0x2.
     */
    private long dirtyFlags = -1L;
    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots, indices 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The id map sends download_guid_anim to slot 14, which is cast to a Group and becomes
        // downloadGroup.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[5]
            , (View) bindings[3]
            , (LottieAnimationView) bindings[12]
            , (Group) bindings[14]
            , (FrameLayout) bindings[4]
            , (ImageView) bindings[9]
            , (ProgressBar) bindings[10]
            , (LottieAnimationView) bindings[13]
            , (View) bindings[7]
            , (View) bindings[2]
            , (TextView) bindings[8]
            , (RecyclerView) bindings[11]
            , (FrameLayout) bindings[6]
            );
        this.container.setTag(null);
        this.downloadButton.setTag(null);
        this.historyContainer.setTag(null);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.ripple.setTag(null);
        this.view.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ClickHandler(this, 3);
        mCallback2 = new ClickHandler(this, 2);
        mCallback1 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // The local field count is 0, so no observable field is ever registered to report here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the listener's id, the one setListener reports.
        if (variableId != 1) {
            return false;
        }
        setListener((HomeViewModel) variable);
        return true;
    }

    @Override
    public void setListener(@Nullable HomeViewModel Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // executeBindings does not test 0x1. handleClick reads mListener when the click
            // happens, so a new model is used from the next click on without re-attaching
            // listeners.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment drops a pending 0x1, which executeBindings does not use.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void handleClick(int __methodId, View view1) {
        // The field is read once, so the null check and the call use the same model even if
        // setListener runs meanwhile. A null model, or an id outside 1 to 3, makes the click do
        // nothing.
        final HomeViewModel mListener = this.mListener;
        final boolean listenerJavaLangObjectNull = (mListener) != (null);
        switch(__methodId) {
            case 3: {
                if (listenerJavaLangObjectNull) {

                    mListener.sendEvent("click_download_history");
                }
                break;
            }
            case 2: {
                if (listenerJavaLangObjectNull) {

                    mListener.sendEvent("start_download");
                }
                break;
            }
            case 1: {
                if (listenerJavaLangObjectNull) {

                    mListener.sendEvent("paste_link");
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing while holding the lock means a rebind requested during
            // this pass leaves its bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs after construction or invalidateAll. The button and ripple get radius 100; the three
        // containers get 16.
        if ((dirtyFlags & 0x2L) != 0) {
                ViewOutlines.setRoundedOutline(this.container, 16);
                ViewOutlines.setRoundedOutline(this.downloadButton, 100);
                this.downloadButton.setOnClickListener(mCallback2);
                ViewOutlines.setRoundedOutline(this.historyContainer, 16);
                this.historyContainer.setOnClickListener(mCallback3);
                ViewOutlines.setRoundedOutline(this.ripple, 100);
                this.ripple.setOnClickListener(mCallback1);
                ViewOutlines.setRoundedOutline(this.view, 16);
        }
    }
}
