/*
 * Binds the category layout to six typed views: title, check icon, card, divider, image and
 * background. Inflation and binding are split, so a view that is already inflated can be bound
 * directly through bind. bind resolves the six IDs in declaration order and builds the instance
 * only once all of them are present. Otherwise it throws a NullPointerException that names the
 * first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the category layout.
 */
public final class CategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final View card;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View background;

  private CategoryBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull ImageView checkIcon, @NonNull View card, @NonNull View divider,
      @NonNull ImageView image, @NonNull View background) {
    this.rootView = rootView;
    this.title = title;
    this.checkIcon = checkIcon;
    this.card = card;
    this.divider = divider;
    this.image = image;
    this.background = background;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the category root rather than parent, which bind then casts to
    // RelativeLayout. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      // card, divider and background are checked only for existence and kept as plain View, so
      // their concrete type in the layout is not constrained here.
      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views, which is what makes the
      // @NonNull field annotations hold.
      return new CategoryBinding((RelativeLayout) rootView, title, checkIcon, card, divider, image,
          background);
    }
    // getResourceName yields package:type/entry, so a missing check_icon is reported with a name
    // ending in :id/check_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
