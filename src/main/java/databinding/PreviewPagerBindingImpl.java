/*
 * Wires three image buttons of the preview screen to a PreviewListener. The constructor maps six
 * views, clears the tags on the root and the three images, creates ClickHandler listeners numbered
 * 1 to 3 and calls invalidateAll. The next executeBindings sees bit 0x2 and attaches listener N to
 * image N. A click comes back through handleClick with that number and sends an action name to the
 * listener set at that moment. setListener and invalidateAll change the dirty bits and
 * executeBindings consumes them, each under the instance lock.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import callback.ClickHandler;
import ui.preview.photo.PreviewListener;

public class PreviewPagerBindingImpl extends PreviewPagerBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the pager and the points list are found by id, at slots 4 and 5; slots 0 to 3 are
        // tagged views.
        sViewsWithIds.put(com.lorbelix.downloader.R.id.pager, 4);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.points, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final ImageView mboundView3;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * Every bit stays set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1L;
    public PreviewPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PreviewPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ViewPager2) bindings[4]
            , (RecyclerView) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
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
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the listener's id, the one setListener reports.
        if (variableId != 1) {
            return false;
        }
        setListener((PreviewListener) variable);
        return true;
    }

    @Override
    public void setListener(@Nullable PreviewListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // executeBindings never tests 0x1. The listener is read at click time, so replacing it
            // needs no new view bindings.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // This overwrites instead of ORing, dropping a pending 0x1 that nothing reads.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void handleClick(int __methodId, View view1) {
        // A single read means the null test and the call see the same listener even if setListener
        // runs concurrently. A null listener or an unknown id does nothing.
        final PreviewListener mListener = this.mListener;
        final boolean listenerJavaLangObjectNull = (mListener) != (null);
        switch(__methodId) {
            case 2: {
                if (listenerJavaLangObjectNull) {

                    mListener.onAction("preview_share");
                }
                break;
            }
            case 1: {
                if (listenerJavaLangObjectNull) {

                    mListener.onAction("finish");
                }
                break;
            }
            case 3: {
                if (listenerJavaLangObjectNull) {

                    mListener.onAction("preview_delete");
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means bits set during this pass survive for
            // the next.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Listeners are attached only on a full invalidation. The ClickHandler objects are final,
        // so one attachment serves every later listener change.
        if ((dirtyFlags & 0x2L) != 0) {
                this.mboundView1.setOnClickListener(mCallback1);
                this.mboundView2.setOnClickListener(mCallback2);
                this.mboundView3.setOnClickListener(mCallback3);
        }
    }
}
