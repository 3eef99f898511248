/*
 * Gives a delete dialog's inflated layout typed access to its cancel and delete text views. The
 * static inflate methods load the dialog_delete layout through the data binding library and cast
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

public abstract class DeleteDialogBinding extends ViewDataBinding {

    public final TextView cancel;

    public final TextView delete;

    protected DeleteDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancel, TextView content, TextView delete) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;

        this.delete = delete;

    }

    /**
     * Delegates to the four-argument overload, passing the library's default binding component.
     */
    public static DeleteDialogBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer) {
        return inflate(inflater, container, attachToContainer, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DeleteDialogBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToContainer, Object component) {
        // The cast succeeds only when dialog_delete is bound to this class or a subclass; any
        // other binding type throws ClassCastException here.
        return (DeleteDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_delete, container, attachToContainer, component);
    }

}
