/*
 * Inflates the layout_preview_video layout through the data-binding library and publishes no view
 * fields. Both inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.layout_preview_video, and the three-argument form uses DataBindingUtil's default
 * component. LayoutPreviewVideoBindingImpl keeps that layout's single mapped view privately.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

public abstract class LayoutPreviewVideoBinding extends ViewDataBinding {

    /**
     * A local field count of 0 is always passed, because the layout observes nothing.
     */
    protected LayoutPreviewVideoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutPreviewVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutPreviewVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast fails with ClassCastException if the mapper returns a different binding type
        // for this layout id.
        return (LayoutPreviewVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_preview_video, root, attachToRoot, component);
    }
}
