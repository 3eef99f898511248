/*
 * Gives a logout dialog's inflated layout typed access to its cancel and log-out text views. The
 * static inflate methods load the dialog_logout layout through the data binding library and cast
 * the result to this type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.R;

public abstract class LogoutDialogBinding extends ViewDataBinding {

    public final TextView cancelText;

    public final TextView logoutText;

    protected LogoutDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancel, TextView content, TextView logOut) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelText = cancel;

        this.logoutText = logOut;

    }

    /**
     * Delegates to the four-argument overload, passing the library's default binding component.
     */
    public static LogoutDialogBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer) {
        return inflate(inflater, container, attachToContainer, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LogoutDialogBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer, Object component) {
        // The cast succeeds only when dialog_logout is bound to this class or a subclass.
        return (LogoutDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_logout, container, attachToContainer, component);
    }

}
