/*
 * Binds the native ad layout, whose root is a NativeAdView. The constructor maps seven views,
 * clears the binding tags on the root, the ad tag and the icon, and calls invalidateAll. The next
 * executeBindings sees bit 0x1 and calls setRoundedOutline with 16 for the ad tag and 4 for the
 * icon. Nothing else in this class sets a dirty bit, so that work runs once per invalidation.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.util.ViewOutlines;

public class HomeAdUiBindingImpl extends HomeAdUiBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 3 to 6 come from layout ids; slots 0 to 2 are views the layout marks for binding.
        sViewsWithIds.put(com.lorbelix.downloader.R.id.image, 3);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.title, 4);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.body, 5);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.ad_tag, 6);
    }
    // views
    @NonNull
    private final NativeAdView mboundView0;

    /**
     * Every bit stays set until the constructor's invalidateAll replaces the value with 0x1.
     */
    private long dirtyFlags = -1L;
    public HomeAdUiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size, covering slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HomeAdUiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ImageView) bindings[6]
            , (TextView) bindings[5]
            , (ImageView) bindings[1]
            , (MediaView) bindings[3]
            , (TextView) bindings[4]
            );
        this.adTag.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (NativeAdView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending whenever any bit is set, including right after construction.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables.
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock keeps an invalidateAll that arrives during the
            // pass for another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Skipped when a rebind runs with no bits set, so the outlines are not reapplied for
        // nothing.
        if ((dirtyFlags & 0x1L) != 0) {
                ViewOutlines.setRoundedOutline(this.adTag, 16);
                ViewOutlines.setRoundedOutline(this.icon, 4);
        }
    }
}
