/*
 * Binds the item_image layout. inflate builds the view tree, and bind looks up eight required
 * descendants by id and then wraps them with the RelativeLayout root. Any missing descendant
 * aborts binding with a NullPointerException naming its resource, so a constructed instance holds
 * no null view. Three fields (divider, card, imageOption) are plain View and accept any view class
 * with those ids. The others are cast and fail with ClassCastException on a type mismatch.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemImageBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout content;

  public final View divider;

  public final AspectImageView image;

  public final LinearLayout footer;

  public final ImageView icon;

  public final TextView label;

  public final View card;

  public final View imageOption;

  private ItemImageBinding(RelativeLayout rootView, RelativeLayout content,
      View divider, AspectImageView image, LinearLayout footer,
      ImageView icon, TextView label, View card, View imageOption) {
    this.rootView = rootView;
    this.content = content;
    this.divider = divider;
    this.image = image;
    this.footer = footer;
    this.icon = icon;
    this.label = label;
    this.card = card;
    this.imageOption = imageOption;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attachment happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemImageBinding bind(View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Lookups follow constructor-argument order. If footer and label are both absent, the break
    // happens while id still holds footer, so only footer appears in the message.
    missingId: {
      id = R.id.item_image_content;
      RelativeLayout content = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.item_image_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image;
      // image must be the AspectImageView class; a plain ImageView with this id would fail the
      // cast rather than be reported missing.
      AspectImageView image = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.item_image_icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.item_image_card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.item_image_option;
      View imageOption = ViewBindings.findChildViewById(rootView, id);
      if (imageOption == null) {
        break missingId;
      }

      // The root cast comes last, so every child check runs before a non-RelativeLayout root is
      // rejected.
      return new ItemImageBinding((RelativeLayout) rootView, content, divider, image, footer, icon,
          label, card, imageOption);
    }
    // getResourceName maps the id captured at the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
