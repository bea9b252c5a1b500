/*
 * Wraps the medal_item layout: inflate builds the tree from R.layout.medal_item and bind resolves
 * six required children by id, in the order medal_title, medal_image, medal_points,
 * medal_description, divider, medal_card. The TextView fields are cast on assignment, while
 * medal_image, divider and medal_card are kept as plain View, so their exact class is not checked.
 * The first id not found ends binding with a NullPointerException naming it.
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
 * Holds typed references to the views of the medal_item layout.
 */
public final class MedalItemBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView medalTitle;

  @NonNull
  public final View medalImage;

  @NonNull
  public final TextView medalPoints;

  @NonNull
  public final TextView medalDescription;

  @NonNull
  public final View divider;

  @NonNull
  public final View medalCard;

  private MedalItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView medalTitle,
      @NonNull View medalImage, @NonNull TextView medalPoints, @NonNull TextView medalDescription,
      @NonNull View divider, @NonNull View medalCard) {
    this.rootView = rootView;
    this.medalTitle = medalTitle;
    this.medalImage = medalImage;
    this.medalPoints = medalPoints;
    this.medalDescription = medalDescription;
    this.divider = divider;
    this.medalCard = medalCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MedalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MedalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the layout parameters; attaching is deferred so the view
    // passed to bind is the layout root itself.
    View root = inflater.inflate(R.layout.medal_item, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MedalItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.medal_title;
      TextView medalTitle = ViewBindings.findChildViewById(rootView, id);
      if (medalTitle == null) {
        break missingId;
      }

      id = R.id.medal_image;
      // Held as View, so whatever class the layout uses for medal_image is accepted; only its
      // presence is checked.
      View medalImage = ViewBindings.findChildViewById(rootView, id);
      if (medalImage == null) {
        break missingId;
      }

      id = R.id.medal_points;
      TextView medalPoints = ViewBindings.findChildViewById(rootView, id);
      if (medalPoints == null) {
        break missingId;
      }

      id = R.id.medal_description;
      TextView medalDescription = ViewBindings.findChildViewById(rootView, id);
      if (medalDescription == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.medal_card;
      View medalCard = ViewBindings.findChildViewById(rootView, id);
      if (medalCard == null) {
        break missingId;
      }

      // Reached only when none of the six lookups broke out; the root must be a RelativeLayout or
      // the cast throws.
      return new MedalItemBinding((RelativeLayout) rootView, medalTitle, medalImage, medalPoints,
          medalDescription, divider, medalCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
