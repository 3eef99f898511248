/*
 * Gives a login dialog's inflated layout typed access to an icon image and a text view. The static
 * inflate methods load the dialog_login layout through the data binding library and cast the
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

public abstract class LoginDialogBinding extends ViewDataBinding {

    public final TextView contentText;

    public final ImageView iconView;

    /**
     * Of the four mapped views, the icon is kept as iconView and the one passed as message is kept
     * as contentText.
     */
    protected LoginDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView content, TextView message, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = icon;

        this.contentText = message;
    }

    /**
     * Delegates to the four-argument overload, passing the library's default binding component.
     */
    public static LoginDialogBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer) {
        return inflate(inflater, container, attachToContainer, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginDialogBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer, Object component) {
        // The cast succeeds only when dialog_login is bound to this class or a subclass.
        return (LoginDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_login, container, attachToContainer, component);
    }

}
