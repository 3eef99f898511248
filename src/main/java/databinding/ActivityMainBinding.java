/*
 * Declares the view handles and the navigator variable for the main screen's layout. The concrete
 * subclass passes in the views it finds and implements setNavigator, which stores the navigator in
 * mNavigator for click handling to read.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import main.MainNavigator;

public abstract class ActivityMainBinding extends ViewDataBinding {

    @Bindable
    protected MainNavigator mNavigator;

    @NonNull
    public final BottomNavigationView bottomBar;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final View settingsLayoutBg;

    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            BottomNavigationView bottomBar, Guideline guideline, ViewPager2 pager, View settingsLayoutBg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.pager = pager;
        this.settingsLayoutBg = settingsLayoutBg;
    }

    /**
     * Implementations store the value and schedule a rebind; null is allowed.
     */
    public abstract void setNavigator(@Nullable MainNavigator navigator);
}
