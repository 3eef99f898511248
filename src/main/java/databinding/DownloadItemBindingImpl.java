/*
 * Binds the download item layout. The constructor locates fifteen views, clears the binding tags
 * on the root and the user image, and calls invalidateAll. In this class only invalidateAll sets
 * the single dirty bit 0x1, so executeBindings does its work once per invalidation: it applies
 * setRoundedOutline with 16 to the root layout and to the user image. There are no variables or
 * observed fields, so setVariable always returns false.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.app.view.CircleProgress;

import app.util.ViewOutlines;

public class DownloadItemBindingImpl extends DownloadItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 2 to 14 come from layout ids. Slots 0 and 1 are the root and the user image, which
        // the layout marks for binding.
        sViewsWithIds.put(com.lorbelix.downloader.R.id.image, 2);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.video, 3);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.user_info, 4);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.user_name, 5);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.user_desc_show, 6);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.user_desc_hide, 7);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.loading_cover, 8);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.progress, 9);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.action, 10);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.action_cover, 11);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.actions, 12);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.action_delete, 13);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.action_share, 14);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Every bit stays set until the constructor's invalidateAll replaces the value with 0x1.
     */
    private long dirtyFlags = -1L;
    public DownloadItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 covers slots 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private DownloadItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The id map puts the image id at slot 2, and that view becomes iconImage.
        super(bindingComponent, root, 0
            , (ImageView) bindings[10]
            , (View) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (ConstraintLayout) bindings[12]
            , (ImageView) bindings[2]
            , (View) bindings[8]
            , (CircleProgress) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the two views found through binding tags get their tags cleared; the others were
        // found by id.
        this.userImage.setTag(null);
        setRootTag(root);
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables.
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // This is the only bit in use, and executeBindings tests exactly this value.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock means an invalidateAll that arrives during the pass sets 0x1
            // again and gets a pass of its own.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both outlines use 16. The flag check stops a rebind with no bits set from redoing them.
        if ((dirtyFlags & 0x1L) != 0) {
                ViewOutlines.setRoundedOutline(this.mboundView0, 16);
                ViewOutlines.setRoundedOutline(this.userImage, 16);
        }
    }
}
