/*
 * Binds the logout dialog layout. The constructor takes four mapped view slots and then
 * invalidates, so the first binding pass gives the root ConstraintLayout a rounded outline with
 * radius 10. One dirty-flag word, guarded by this object's lock, is set by invalidateAll, checked
 * by hasPendingBindings and cleared by executeBindings. No variables or fields are observed, so
 * that outline is the only binding work.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

import app.util.ViewOutlines;

public class LogoutDialogBindingImpl extends LogoutDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.content, 1);

        // The log-out view is looked up by the id login_out and lands in slot 2.
        sViewsWithIds.put(R.id.login_out, 2);

        sViewsWithIds.put(R.id.cancel, 3);
    }

    public LogoutDialogBindingImpl(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private LogoutDialogBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // Reorders the slots into the superclass parameter order: cancel from slot 3, content from
        // slot 1, log-out from slot 2.
        super(component, root, 0, (TextView) objects[3], (TextView) objects[1], (TextView) objects[2]);
        // This value is replaced by invalidateAll() below.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Runs last, after rootLayout is assigned, because the pass it schedules reads that field.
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
            // Copying and clearing under the lock keeps an invalidation made during the pass for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Holds only after invalidateAll, so later passes without one skip the outline.
        if ((dirtyFlags & 1L) != 0L) {
            ViewOutlines.setRoundedOutline(this.rootLayout, 10);
        }

    }
}
