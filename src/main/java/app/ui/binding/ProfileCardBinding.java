/*
 * Binds the profile_card_medal layout to eighteen typed child references plus its RelativeLayout
 * root. inflate builds the view tree and passes its root to bind. bind searches for each id in a
 * fixed order and stops at the first one that is absent. Otherwise it passes all eighteen views to
 * the private constructor in a single call. Every field is final and assigned once, so a binding
 * reflects only the tree it was created from, and binding another tree needs a new bind call.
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
 * Holds typed references to the views of the profile_card_medal layout.
 */
public final class ProfileCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView subtitleText;

  /**
   * Bound to avatar_view, a different id from first_avatar. It is declared as a plain View, so
   * subtype-specific APIs need a cast.
   */
  @NonNull
  public final View avatarView;

  @NonNull
  public final TextView secondSubtitle;

  @NonNull
  public final View secondAvatar;

  @NonNull
  public final TextView thirdSubtitle;

  @NonNull
  public final View thirdAvatar;

  @NonNull
  public final TextView fourthSubtitle;

  @NonNull
  public final TextView fourthTitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView secondTitle;

  @NonNull
  public final TextView thirdTitle;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final View firstAvatar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final View medalCard;

  @NonNull
  public final ImageView badgeImage;

  /**
   * Parameters are positional and many share a type, so bind must pass them in exactly this order.
   * Swapping two TextView arguments still compiles but binds the wrong views to the fields. Adding
   * a view means adding a field, a parameter here and a lookup in bind.
   */
  private ProfileCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView subtitleText,
      @NonNull View avatarView, @NonNull TextView secondSubtitle, @NonNull View secondAvatar,
      @NonNull TextView thirdSubtitle, @NonNull View thirdAvatar, @NonNull TextView fourthSubtitle,
      @NonNull TextView fourthTitle, @NonNull TextView titleText, @NonNull TextView secondTitle,
      @NonNull TextView thirdTitle, @NonNull ImageView imageView, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull View firstAvatar, @NonNull TextView statusText,
      @NonNull View medalCard, @NonNull ImageView badgeImage) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.avatarView = avatarView;
    this.secondSubtitle = secondSubtitle;
    this.secondAvatar = secondAvatar;
    this.thirdSubtitle = thirdSubtitle;
    this.thirdAvatar = thirdAvatar;
    this.fourthSubtitle = fourthSubtitle;
    this.fourthTitle = fourthTitle;
    this.titleText = titleText;
    this.secondTitle = secondTitle;
    this.thirdTitle = thirdTitle;
    this.imageView = imageView;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstAvatar = firstAvatar;
    this.statusText = statusText;
    this.medalCard = medalCard;
    this.badgeImage = badgeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the tree is created unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root itself rather than parent. parent,
    // when given, still provides layout params, and attaching is done by hand below, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.profile_card_medal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every break leaves id at the lookup that failed. For example, if subtitle_text, avatar_view
    // and second_subtitle are found but second_avatar is not, id is R.id.second_avatar at the
    // throw and the remaining fourteen lookups are never tried.
    missingId: {
      id = R.id.subtitle_text;
      // findChildViewById is generic, so the cast to TextView happens at this assignment. A view
      // with this id but an incompatible class throws ClassCastException here instead of reaching
      // the missing-id message.
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      // Assigned to View, so any view class carrying this id satisfies the lookup.
      View avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.second_subtitle;
      TextView secondSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (secondSubtitle == null) {
        break missingId;
      }

      id = R.id.second_avatar;
      View secondAvatar = ViewBindings.findChildViewById(rootView, id);
      if (secondAvatar == null) {
        break missingId;
      }

      id = R.id.third_subtitle;
      TextView thirdSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (thirdSubtitle == null) {
        break missingId;
      }

      id = R.id.third_avatar;
      View thirdAvatar = ViewBindings.findChildViewById(rootView, id);
      if (thirdAvatar == null) {
        break missingId;
      }

      id = R.id.fourth_subtitle;
      TextView fourthSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fourthSubtitle == null) {
        break missingId;
      }

      id = R.id.fourth_title;
      TextView fourthTitle = ViewBindings.findChildViewById(rootView, id);
      if (fourthTitle == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.second_title;
      TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondTitle == null) {
        break missingId;
      }

      id = R.id.third_title;
      TextView thirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (thirdTitle == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.first_avatar;
      View firstAvatar = ViewBindings.findChildViewById(rootView, id);
      if (firstAvatar == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.medal_card;
      View medalCard = ViewBindings.findChildViewById(rootView, id);
      if (medalCard == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast requires the root itself to be
      // a RelativeLayout.
      return new ProfileCardBinding((RelativeLayout) rootView, subtitleText, avatarView,
          secondSubtitle, secondAvatar, thirdSubtitle, thirdAvatar, fourthSubtitle, fourthTitle,
          titleText, secondTitle, thirdTitle, imageView, secondImage, thirdImage, firstAvatar,
          statusText, medalCard, badgeImage);
    }
    // id still holds the failing lookup's value here, and getResourceName gives its readable name.
    // This String may share the label's name because Java keeps labels and variables in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
