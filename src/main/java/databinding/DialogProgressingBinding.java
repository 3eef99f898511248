/*
 * Abstract binding for the dialog_progressing layout: it exposes the image and text views as final
 * fields, and its static inflate methods inflate that layout through the data binding library and
 * cast the result to this type, so the binding object returned must be a subclass such as the one
 * that fills these fields from the mapped view array.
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

/**
 * Base class for generated data bind classes.
 */
public abstract class DialogProgressingBinding extends ViewDataBinding {

  public final ImageView image;

  public final TextView text;

  protected DialogProgressingBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final ImageView image, final TextView text
  ) {
    super(bindingComponent, root, localFieldCount);
    this.image = image;
    this.text = text;
  }

  /**
   * Uses the library's default binding component; with attachToRoot true the inflated view is
   * added to root.
   */
  public static DialogProgressingBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogProgressingBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
    return (DialogProgressingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_progressing, root, attachToRoot, bindingComponent);
  }
}
