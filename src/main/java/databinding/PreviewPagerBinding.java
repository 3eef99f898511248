/*
 * Declares the preview screen's pager and points list and its PreviewListener variable. The
 * concrete subclass finds the views and implements setListener, whose value click handling reads
 * from mListener.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ui.preview.photo.PreviewListener;

public abstract class PreviewPagerBinding extends ViewDataBinding {

    @Bindable
    protected PreviewListener mListener;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final RecyclerView points;

    protected PreviewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ViewPager2 pager, RecyclerView points) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pager = pager;
        this.points = points;
    }

    /**
     * Null is allowed; clicks then do nothing.
     */
    public abstract void setListener(@Nullable PreviewListener listener);
}
