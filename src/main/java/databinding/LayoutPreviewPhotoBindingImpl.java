/*
 * Binds layout_preview_photo by giving its root ConstraintLayout a rounded outline of 4 and
 * exposing the view with id img as the parent's image field. There are no variables and no
 * observed fields. As a result, bit 0x1 from invalidateAll is the only flag, and executeBindings
 * acts on nothing else. The constructor maps two views, clears the root's tag and requests the
 * first pass.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.util.ViewOutlines;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lorbelix.downloader.R;

public class LayoutPreviewPhotoBindingImpl extends LayoutPreviewPhotoBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // R.id.img is mapped to slot 1, so mapBindings places that view at bindings[1] by its id,
        // while slot 0 holds the root layout.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.img, 1);
    }


    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * All bits start set, and the constructor's invalidateAll narrows them to 0x1.
     */
    private long dirtyFlags = -1L;

    public LayoutPreviewPhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: index 0 for the root layout and index 1 for the img view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    private LayoutPreviewPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SubsamplingScaleImageView) bindings[1]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared, because the img view is located through viewsWithIds by
        // id.
        rootLayout.setTag(null);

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
        // The flags are read and zeroed in one locked step, so a later invalidateAll still
        // triggers its own pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Bit 0x1 comes only from invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {

            // The outline goes on the root layout rather than on the image, so the whole preview
            // is clipped with radius 4.
            ViewOutlines.setRoundedOutline(this.rootLayout, 4);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags =  0x1L;
        }
        requestRebind();
    }
}
