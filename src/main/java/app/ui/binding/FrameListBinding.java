/*
 * Binds the frame_list layout to a title, a subtitle, a LinearLayout list and a footer TextView;
 * its FrameLayout root is also exposed as container. bind throws a NullPointerException naming the
 * first id it cannot find, and the inflate overloads inflate the layout and pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.R;

public final class FrameListBinding implements androidx.viewbinding.ViewBinding {
  /**
   * This is the same object as root, because bind assigns it by casting rootView rather than by a
   * lookup.
   */
  public final FrameLayout container;

  public final TextView title;

  public final TextView subtitle;

  public final LinearLayout list;

  public final TextView footer;

  private FrameListBinding(FrameLayout root, FrameLayout container, TextView title,
      TextView subtitle, LinearLayout list, TextView footer) {
    this.root = root;
    this.container = container;
    this.title = title;
    this.subtitle = subtitle;
    this.list = list;
    this.footer = footer;
  }

  public static FrameListBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException before any missing id can be reported.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.frame_list_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // In this layout the view under recycler_view must be a LinearLayout. The same id in another
      // layout does not affect this cast, because the lookup runs only within rootView's tree.
      id = R.id.recycler_view;
      LinearLayout list = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // subtitle comes from label_one and footer from first_text, so the field names do not follow
      // the ids.
      id = R.id.first_text;
      TextView footer = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      return new FrameListBinding((FrameLayout) rootView, container, title, subtitle, list, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FrameListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FrameListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.frame_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private final FrameLayout root;

  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
