/*
 * Binds the layout_point view tree, which has no variables and no observed fields, so its only
 * work is giving the image a rounded outline of 3. The constructor maps one view into slot 0,
 * clears its tag and calls invalidateAll. That sets bit 0x1 and requests a rebind. executeBindings
 * later takes and clears the flags under the lock and applies the outline when that bit is
 * present.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.util.ViewOutlines;

public class LayoutPointBindingImpl extends LayoutPointBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;


    /**
     * -1L marks every bit dirty until the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1L;

    public LayoutPointBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is requested, and its index 0 becomes the image field passed to the parent.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    private LayoutPointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[0]);
        // The tag is cleared once the view has been mapped, so the view no longer carries a
        // binding marker.
        this.image.setTag(null);

        setRootTag(root);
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables.
        return false;
    }


    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a flag set while the views are being
        // updated survives for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Bit 0x1 is set only by invalidateAll, so the outline is applied on the first binding and
        // after any full rebind.
        if ((dirtyFlags & 0x1L) != 0) {

            ViewOutlines.setRoundedOutline(this.image, 3);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags =  0x1L;
        }
        requestRebind();
    }
}
