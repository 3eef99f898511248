/*
 * Abstract binding for the exit dialog that holds its ad container and its cancel and exit text
 * views as final fields, set once by the constructor; it has no inflate helper, so instances come
 * from a concrete subclass.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for generated data bind classes.
 */
public abstract class ExitDialogBaseBinding extends ViewDataBinding {

  public final FrameLayout adContainer;

  public final TextView cancelText;

  public final TextView exitText;

  protected ExitDialogBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final FrameLayout adContainer, final TextView cancelText,
      final TextView exitText
  ) {
    super(bindingComponent, root, localFieldCount);
    this.adContainer = adContainer;
    this.cancelText = cancelText;
    this.exitText = exitText;
  }
}
