/*
 * Binds layout_preview_video, whose one mapped view is kept privately as overlay and given nothing
 * to show. The constructor maps one slot, clears the overlay's tag and calls invalidateAll.
 * executeBindings only zeroes the flags, so hasPendingBindings turns false after the first pass
 * and stays false until invalidateAll runs again.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class LayoutPreviewVideoBindingImpl extends LayoutPreviewVideoBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;


    @NonNull
    private final View overlay;

    /**
     * Starts with all bits set, and the constructor's invalidateAll then sets 0x1.
     */
    private long dirtyFlags = -1L;

    public LayoutPreviewVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A single slot is requested, and index 0 becomes the overlay view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    private LayoutPreviewVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.overlay = (View) bindings[0];
        // Clearing the tag leaves the view without its binding marker once mapping is done.
        overlay.setTag(null);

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
        // nothing is bound; only clear the pending flags
        synchronized (this) {
            // With no views to update, clearing the flags is all that a pass must do to report
            // nothing pending.
            this.dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags =  0x1L;
        }
        requestRebind();
    }
}
