package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the medal_item layout.
 */
public final class MedalItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View medalDescription;

  @NonNull
  public final View medalPoints;

  @NonNull
  public final View medalCard;

  @NonNull
  public final View medalTitle;

  @NonNull
  public final View divider;

  private MedalItemBinding(@NonNull RelativeLayout rootView, @NonNull View medalDescription,
      @NonNull View medalPoints, @NonNull View medalCard, @NonNull View medalTitle,
      @NonNull View divider) {
    this.rootView = rootView;
    this.medalDescription = medalDescription;
    this.medalPoints = medalPoints;
    this.medalCard = medalCard;
    this.medalTitle = medalTitle;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MedalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MedalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.medal_item, parent, false);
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
      id = R.id.medal_description;
      View medalDescription = ViewBindings.findChildViewById(rootView, id);
      if (medalDescription == null) {
        break missingId;
      }

      id = R.id.medal_points;
      View medalPoints = ViewBindings.findChildViewById(rootView, id);
      if (medalPoints == null) {
        break missingId;
      }

      id = R.id.medal_card;
      View medalCard = ViewBindings.findChildViewById(rootView, id);
      if (medalCard == null) {
        break missingId;
      }

      id = R.id.medal_title;
      View medalTitle = ViewBindings.findChildViewById(rootView, id);
      if (medalTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new MedalItemBinding((RelativeLayout) rootView, medalDescription, medalPoints,
          medalCard, medalTitle, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
