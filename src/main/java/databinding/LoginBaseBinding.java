/*
 * Abstract binding for the login screen that exposes its WebView as a final field and holds a
 * LoginPresenter, which the concrete subclass's setPresenter stores before rebinding the progress
 * bar and title text that read from it.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import login.LoginPresenter;

/**
 * Base class for generated data bind classes.
 */
public abstract class LoginBaseBinding extends ViewDataBinding {

  public final WebView webView;

  protected LoginPresenter presenter;

  protected LoginBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final WebView webView
  ) {
    super(bindingComponent, root, localFieldCount);
    this.webView = webView;
  }

  public abstract void setPresenter(@Nullable final LoginPresenter loginPresenter);
}
