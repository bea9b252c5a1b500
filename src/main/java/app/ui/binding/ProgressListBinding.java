/*
 * Binds the progress_list layout, a RelativeLayout root also exposed as container, to an
 * ImageView, a RecyclerView, a ProgressWheel, two TextViews and a RelativeLayout footer. bind
 * looks up six ids and throws a NullPointerException naming the first one that is absent. The
 * inflate overloads inflate the layout and pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

public final class ProgressListBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Bound to the view with id fab_card_image.
   */
  public final ImageView image;

  public final RelativeLayout container;

  public final RecyclerView list;

  public final ProgressWheel progress;

  /**
   * Bound to the view with id empty_text.
   */
  public final TextView title;

  public final TextView subtitle;

  public final RelativeLayout footer;

  private ProgressListBinding(RelativeLayout root, ImageView image, RelativeLayout container,
      RecyclerView list, ProgressWheel progress, TextView title, TextView subtitle,
      RelativeLayout footer) {
    this.root = root;
    this.image = image;
    this.container = container;
    this.list = list;
    this.progress = progress;
    this.title = title;
    this.subtitle = subtitle;
    this.footer = footer;
  }

  public static ProgressListBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // image is looked up before the root is cast, so a missing fab_card_image is reported even
      // when the root is not a RelativeLayout. The cast below throws only after this lookup
      // succeeds.
      id = R.id.fab_card_image;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Gives container the root itself, and the constructor later receives the same view again as
      // root.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView list = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progress_list_progress;
      ProgressWheel progress = (ProgressWheel) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.progress_list_subtitle;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.progress_list_footer;
      RelativeLayout footer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, root first. Because title and subtitle are both
      // TextView, swapping them here would still compile but bind them the wrong way round.
      return new ProgressListBinding((RelativeLayout) rootView, image, container, list, progress,
          title, subtitle, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProgressListBinding inflate(LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  public static ProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private final RelativeLayout root;

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
