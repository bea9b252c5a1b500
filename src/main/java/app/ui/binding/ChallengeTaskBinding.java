/*
 * Binds the challenge_task layout, whose root is a RelativeLayout, to ten required views: five
 * TextViews, two CircleImageViews and three plain Views. inflate only builds the tree and
 * optionally attaches it. bind walks the ten IDs in a fixed order, stops at the first one not
 * found and throws a NullPointerException carrying its resource name; otherwise it passes all ten
 * to the private constructor. The fields are final and set once, so a binding always reflects the
 * tree it was created from.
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

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the challenge_task layout.
 */
public final class ChallengeTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final View photoContainer;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CircleImageView iconImage;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final CircleImageView statusImage;

  /**
   * Exposed only as View, so any image-specific call on photo_image needs a cast by the caller.
   */
  @NonNull
  public final View photoImage;

  @NonNull
  public final TextView photoTitle;

  @NonNull
  public final View photoBottomBar;

  /**
   * Private, so instances come only from bind, after all ten lookups have returned non-null views.
   */
  private ChallengeTaskBinding(@NonNull RelativeLayout rootView, @NonNull TextView pointsText,
      @NonNull View photoContainer, @NonNull TextView descriptionText, @NonNull TextView titleText,
      @NonNull CircleImageView iconImage, @NonNull TextView actionButton,
      @NonNull CircleImageView statusImage, @NonNull View photoImage, @NonNull TextView photoTitle,
      @NonNull View photoBottomBar) {
    this.rootView = rootView;
    this.pointsText = pointsText;
    this.photoContainer = photoContainer;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.actionButton = actionButton;
    this.statusImage = statusImage;
    this.photoImage = photoImage;
    this.photoTitle = photoTitle;
    this.photoBottomBar = photoBottomBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengeTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the challenge_task root itself instead of parent, so bind sees
    // the RelativeLayout. Attachment is done afterwards through addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.challenge_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeTaskBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.points_text;
      TextView pointsText = ViewBindings.findChildViewById(rootView, id);
      if (pointsText == null) {
        break missingId;
      }

      id = R.id.photo_container;
      View photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      // The generic lookup infers CircleImageView from the variable, so the view under icon_image
      // must be that type or a subclass; otherwise the assignment throws ClassCastException.
      CircleImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.status_image;
      CircleImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.photo_image;
      View photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.photo_title;
      TextView photoTitle = ViewBindings.findChildViewById(rootView, id);
      if (photoTitle == null) {
        break missingId;
      }

      id = R.id.photo_bottom_bar;
      View photoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (photoBottomBar == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of the wrong type is detected only once every
      // child ID has been found.
      return new ChallengeTaskBinding((RelativeLayout) rootView, pointsText, photoContainer,
          descriptionText, titleText, iconImage, actionButton, statusImage, photoImage, photoTitle,
          photoBottomBar);
    }
    // Example: if photo_title is missing, the first eight lookups succeed, the ninth breaks out
    // and the message names photo_title; photo_bottom_bar is never checked in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
