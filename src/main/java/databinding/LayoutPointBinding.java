/*
 * Exposes the single ImageView of the layout_point layout and inflates that layout through the
 * data-binding library. Both inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.layout_point, and the three-argument form passes DataBindingUtil's default component. A
 * subclass such as LayoutPointBindingImpl builds the instance and supplies the image view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

public abstract class LayoutPointBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;

    /**
     * The subclass passes the mapped ImageView in here, and the final field keeps that one view
     * for the binding's whole life.
     */
    protected LayoutPointBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }

    @NonNull
    public static LayoutPointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutPointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast depends on the library's mapper returning a LayoutPointBinding for
        // R.layout.layout_point; any other result throws ClassCastException here.
        return (LayoutPointBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_point, root, attachToRoot, component);
    }
}
