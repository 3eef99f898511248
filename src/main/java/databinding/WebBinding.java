/*
 * Declares a binding that exposes one WebView and holds a WebViewModel in a protected field.
 * WebBindingImpl implements setViewModel, stores the model and binds it to the other views.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import web.WebViewModel;

public abstract class WebBinding extends ViewDataBinding {
    @NonNull
    public final WebView webView;

    protected WebBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        // The WebView comes from the subclass's mapped slot 4, which is the view with id login.
        this.webView = webView;
    }

    public abstract void setViewModel(@Nullable WebViewModel ViewModel);

    @Nullable
    protected WebViewModel viewModel;
}
