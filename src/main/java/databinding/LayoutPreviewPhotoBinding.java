/*
 * Exposes the zoomable SubsamplingScaleImageView of the layout_preview_photo layout and inflates
 * that layout through the data-binding library. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.layout_preview_photo, and the shorter one uses
 * DataBindingUtil's default component. LayoutPreviewPhotoBindingImpl supplies the image view and
 * the rest of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lorbelix.downloader.R;

public abstract class LayoutPreviewPhotoBinding extends ViewDataBinding {
    @NonNull
    public final SubsamplingScaleImageView image;

    protected LayoutPreviewPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount, SubsamplingScaleImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        // The view arrives already mapped by the subclass, from slot 1 of its bindings array.
        this.image = image;
    }

    @NonNull
    public static LayoutPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The returned object must be a LayoutPreviewPhotoBinding for this layout id, or the cast
        // throws ClassCastException.
        return (LayoutPreviewPhotoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_preview_photo, root, attachToRoot, component);
    }
}
