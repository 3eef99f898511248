/*
 * Binds the login dialog layout. The constructor takes five mapped view slots, and the first
 * binding pass gives the icon, the content text and the root ConstraintLayout rounded outlines
 * with radii 19, 24 and 16. One dirty-flag word, guarded by this object's lock, links
 * invalidateAll, hasPendingBindings and executeBindings. With no variables and no observed fields,
 * invalidateAll is the only thing that sets it.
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

public class LoginDialogBindingImpl extends LoginDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the title and content views are found by id, in slots 3 and 4; slots 0 to 2 have no
     * entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.title, 3);

        sViewsWithIds.put(R.id.content, 4);
    }

    public LoginDialogBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, sIncludes, sViewsWithIds));
    }

    private LoginDialogBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // Superclass order is icon from slot 1, content from slot 4, message from slot 2 and title
        // from slot 3; slot 0 is the root.
        super(component, root, 0, (ImageView) objects[1], (TextView) objects[4], (TextView) objects[2], (TextView) objects[3]);
        // Overwritten by invalidateAll at the end of the constructor.
        this.mDirtyFlags = -1L;
        // iconView and contentText are assigned by the superclass constructor, so their tags can
        // be cleared only after super returns.
        this.iconView.setTag(null);
        this.contentText.setTag(null);
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Runs last, so the pass it schedules finds all three outlined views assigned.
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
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under one lock keeps an invalidation made mid-pass for
            // the following pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Bit 1 comes from invalidateAll; all three outlines are reapplied together, never singly.
        if ((dirtyFlags & 1L) != 0L) {
            ViewOutlines.setRoundedOutline(this.iconView, 19);
            ViewOutlines.setRoundedOutline(this.contentText, 24);
            ViewOutlines.setRoundedOutline(this.rootLayout, 16);
        }

    }
}
