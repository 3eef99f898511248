/*
 * Binds the user item layout. The constructor takes three mapped slots, and the first binding pass
 * gives the image view a rounded outline with radius 100. One dirty-flag word, guarded by this
 * object's lock, connects invalidateAll, hasPendingBindings and executeBindings. With no variables
 * and no observed fields, only invalidateAll sets it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

import app.util.ViewOutlines;

public class UserItemBindingImpl extends UserItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the name view is found by id, in slot 2; the root in slot 0 and the image in slot 1
     * have no entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.name, 2);
    }

    public UserItemBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds));
    }

    private UserItemBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // The superclass takes the image from slot 1 and the name from slot 2.
        super(component, root, 0, (ImageView) objects[1], (TextView) objects[2]);
        // Replaced by invalidateAll at the end of the constructor.
        this.mDirtyFlags = -1L;
        this.imageView.setTag(null);
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Runs last, because the pass it schedules reads imageView.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from invalidateAll until executeBindings clears the flags.
        synchronized (this) {
            boolean pending;
            if (this.mDirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int intValue) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 1, the only bit executeBindings checks.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under one lock keeps an invalidation made during the pass for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        if ((dirtyFlags & 1L) != 0L) {
            // The outline with radius 100 is applied again only after invalidateAll runs again.
            ViewOutlines.setRoundedOutline(this.imageView, 100);
        }

    }
}
