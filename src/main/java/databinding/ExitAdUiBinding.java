/*
 * Abstract binding for the exit_ad_ui layout that gives callers the ad's body, call-to-action,
 * image, media and title views as final fields, and whose inflate methods inflate that layout
 * through the data binding library and cast the result to this type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.lorbelix.downloader.R;

/**
 * Base class for generated data bind classes.
 */
public abstract class ExitAdUiBinding extends ViewDataBinding {

  public final TextView body;

  public final TextView callToAction;

  public final ImageView image;

  public final MediaView mediaView;

  public final TextView title;

  /**
   * Arguments arrive in the order the subclass passes them, not in field order; swapping two
   * arguments of the same type would bind the wrong view without any cast error.
   */
  protected ExitAdUiBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final TextView callToAction, final ImageView adTagIcon,
      final TextView body, final ImageView image, final MediaView mediaView, final TextView title
  ) {
    super(bindingComponent, root, localFieldCount);
    this.callToAction = callToAction;
    this.body = body;
    this.image = image;
    this.mediaView = mediaView;
    this.title = title;
  }

  public static ExitAdUiBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot) {
    // Uses the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExitAdUiBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
    return (ExitAdUiBinding)ViewDataBinding.inflateInternal(inflater, R.layout.exit_ad_ui, root, attachToRoot, bindingComponent);
  }
}
