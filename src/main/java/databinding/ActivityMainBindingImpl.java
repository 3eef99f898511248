/*
 * Wires the main layout's three image buttons to a MainNavigator and rounds the settings
 * background. The constructor finds the views with mapBindings, creates three ClickHandler
 * listeners numbered 1 to 3 and calls invalidateAll, which sets bit 0x2 and requests a rebind. The
 * next executeBindings attaches the listeners and applies the outline once. A click comes back
 * through handleClick with the listener's number, which passes a route string to the current
 * navigator. setNavigator, invalidateAll, hasPendingBindings and executeBindings share dirtyFlags
 * and touch it only under the instance lock.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import callback.ClickHandler;
import app.util.ViewOutlines;
import main.MainNavigator;

public class ActivityMainBindingImpl extends ActivityMainBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with layout ids take slots 5 to 7 of the bindings array. Slots 0 to 4 hold the
        // views the layout marks for binding, and the constructor casts them by position.
        sViewsWithIds.put(com.lorbelix.downloader.R.id.pager, 5);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.bottom_bar, 6);
        sViewsWithIds.put(com.lorbelix.downloader.R.id.guideline, 7);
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
    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, one slot for each index from 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BottomNavigationView) bindings[6]
            , (Guideline) bindings[7]
            , (ViewPager2) bindings[5]
            , (View) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // These tags were only needed so mapBindings could find the views; clearing them frees
        // each view's tag for other code.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.settingsLayoutBg.setTag(null);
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the navigator's id, the one setNavigator reports.
        if (variableId != 1) {
            return false;
        }
        setNavigator((MainNavigator) variable);
        return true;
    }

    @Override
    public void setNavigator(@Nullable MainNavigator Navigator) {
        this.mNavigator = Navigator;
        synchronized(this) {
            // executeBindings never tests bit 0x1. Listeners read mNavigator when a click happens,
            // so a new navigator takes effect without rebinding any view.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so a pending 0x1 is dropped; nothing is lost, because
            // executeBindings never reads that bit.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void handleClick(int __methodId, View view1) {
        // The field is read once into a local, so a concurrent setNavigator can't swap the
        // navigator between the null check and the call. With no navigator, or with an unknown id,
        // the click does nothing.
        final MainNavigator mNavigator = this.mNavigator;
        final boolean navigatorJavaLangObjectNull = (mNavigator) != (null);
        switch(__methodId) {
            case 2: {
                if (navigatorJavaLangObjectNull) {

                    mNavigator.navigate("start_instagram");
                }
                break;
            }
            case 3: {
                if (navigatorJavaLangObjectNull) {

                    mNavigator.navigate("how_to_download");
                }
                break;
            }
            case 1: {
                if (navigatorJavaLangObjectNull) {

                    mNavigator.navigate("start_settings");
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so bits set while the views are
            // being updated stay for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                this.mboundView1.setOnClickListener(mCallback1);
                this.mboundView2.setOnClickListener(mCallback2);
                this.mboundView3.setOnClickListener(mCallback3);
                ViewOutlines.setRoundedOutline(this.settingsLayoutBg, 5);
        }
    }
}
