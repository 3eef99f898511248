/*
 * Gives a user list item's inflated layout typed access to its image and name views. The static
 * inflate methods load the layout_user_item layout through the data binding library and cast the
 * result to this type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

public abstract class UserItemBinding extends ViewDataBinding {

    public final ImageView imageView;

    public final TextView nameText;

    protected UserItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.nameText = nameText;
    }

    /**
     * Delegates to the four-argument overload, passing the library's default binding component.
     */
    public static UserItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer) {
        return inflate(inflater, container, attachToContainer, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UserItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer, Object component) {
        // The cast succeeds only when layout_user_item is bound to this class or a subclass.
        return (UserItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_user_item, container, attachToContainer, component);
    }

}
