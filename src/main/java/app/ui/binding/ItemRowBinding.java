/*
 * Binds the item_row layout, whose LinearLayout root holds an icon image and a text label, and
 * exposes those two views as public fields. inflate builds the tree unattached, optionally adds it
 * to the parent, and then bind looks up icon before label.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.lorbelix.downloader.R;

/**
 * Define view binding for ItemRowBinding
 *
 */
public final class ItemRowBinding {
  private final LinearLayout root;

  public final ImageView icon;

  public final TextView label;

  private ItemRowBinding(LinearLayout rootView, ImageView icon, TextView label) {
    this.root = rootView;
    this.icon = icon;
    this.label = label;
  }

  public LinearLayout getRoot() {
    return root;
  }


  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  public static ItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRowBinding bind(View rootView) {
    int id;
    // A break out of this block leaves id set to the view that was not found. The code after the
    // block turns that id into a resource name for the NullPointerException message.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ItemRowBinding((LinearLayout) rootView, icon, label);
    }

    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
