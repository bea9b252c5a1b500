/*
 * Wraps one inflated row_item layout with a RelativeLayout root and exposes its six required
 * children as typed fields. All six are found by bind, which fails with a NullPointerException
 * naming the first id it cannot find.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RowItemBinding implements ViewBinding {
  private final RelativeLayout root;

  public final RelativeLayout container;

  public final AvatarView avatar;

  public final TextView title;

  public final AspectImageView image;

  public final Button actionButton;

  public final TextView subtitle;

  private RowItemBinding(RelativeLayout root, RelativeLayout container, AvatarView avatar,
      TextView title, AspectImageView image, Button actionButton, TextView subtitle) {
    this.root = root;
    this.container = container;
    this.avatar = avatar;
    this.title = title;
    this.image = image;
    this.actionButton = actionButton;
    this.subtitle = subtitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attachment. With no parent, the inflater cannot build layout
   * params for the root from its XML attributes.
   */
  public static RowItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null. The view is added by hand after inflating
   * with false, so bind receives the inflated root, not the parent.
   */
  public static RowItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RowItemBinding bind(View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // These ids carry a row_ prefix that the field names drop; for example, container comes from
      // row_container. The order of the checks decides which missing id is reported.
      id = R.id.row_container;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.row_avatar;
      AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.row_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.row_image;
      AspectImageView image = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.row_action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.row_subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root is cast only after all six children are found, so a root of another class fails
      // here with ClassCastException.
      return new RowItemBinding((RelativeLayout) rootView, container, avatar, title, image,
          actionButton, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
