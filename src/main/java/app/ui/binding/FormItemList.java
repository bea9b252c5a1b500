/*
 * Binds the form_item_list layout. inflate builds the tree from that layout and passes its root to
 * bind, which looks up the image, description and button children and stores them with the root in
 * final fields. Lookups run in a fixed order, and the first one that comes back null stops the
 * rest and raises an error naming that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the form_item_list layout.
 */
public final class FormItemList implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a plain View, so any view type carrying the image ID satisfies the lookup.
   */
  @NonNull
  public final View image;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView button;

  private FormItemList(@NonNull RelativeLayout rootView, @NonNull View image,
      @NonNull TextView description, @NonNull TextView button) {
    this.rootView = rootView;
    this.image = image;
    this.description = description;
    this.button = button;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemList inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemList inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can size the root; attaching is left to the
    // addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.form_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemList bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any break leaves this block with id still set to the ID that was not found; the return
    // inside runs only when all three views are present.
    missingId: {
      id = R.id.image;
      View image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a RelativeLayout.
      return new FormItemList((RelativeLayout) rootView, image, description, button);
    }
    // getResourceName gives the ID in package:type/entry form, so a layout lacking description
    // yields a message ending in id/description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
