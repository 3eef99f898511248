/*
 * Inflates the dialog_buttons layout and looks up its required child views, exposing a title text,
 * two buttons and two containers as public fields. inflate builds the view tree unattached, adds
 * it to the parent if asked, and then calls bind. bind checks each id in a fixed order and stops
 * at the first one that is absent. The root view must be a LinearLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.lorbelix.downloader.R;

/**
 * Define view binding for DialogButtonsBinding
 *
 */
public final class DialogButtonsBinding {
  /**
   * Top-level view of the inflated layout, returned by getRoot.
   */
  private final LinearLayout root;

  public final TextView titleText;

  public final Button positiveButton;

  /**
   * Set from the view found under first_container; secondContainer is set from second_container.
   */
  public final LinearLayout firstContainer;

  public final LinearLayout secondContainer;

  public final Button negativeButton;

  private DialogButtonsBinding(LinearLayout rootView, TextView titleText,
      Button positiveButton, LinearLayout rootLayout,
      LinearLayout root, Button negativeButton,
      LinearLayout innerLayout) {
    this.root = rootView;
    this.titleText = titleText;
    this.positiveButton = positiveButton;
    this.firstContainer = rootLayout;
    this.secondContainer = root;
    this.negativeButton = negativeButton;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Passing a null parent means the root tag's layout params are not resolved against any parent,
   * and nothing is attached.
   */
  public static DialogButtonsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always passes false to inflate and attaches by hand afterwards. This makes the returned view
    // the layout root rather than the parent, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogButtonsBinding bind(View rootView) {
    // Holds the id currently being looked up, so that after a break it names the missing view in
    // the exception.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.first_container;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.second_container;
      LinearLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // inner_layout is also required; a layout without it fails binding just like the other
      // views.
      id = R.id.inner_layout;
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      return new DialogButtonsBinding((LinearLayout) rootView, titleText, positiveButton,
          rootLayout, root, negativeButton, innerLayout);
    }

    // getResourceName turns the numeric id into its package:type/name form, so the
    // NullPointerException message names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
