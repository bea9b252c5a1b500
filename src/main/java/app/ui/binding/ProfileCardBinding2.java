/*
 * Binds an inflated profile_card layout to typed fields covering several card blocks, each with
 * its avatar, image and texts, plus a progress wheel and the root container. inflate creates the
 * detached view tree and passes it to bind, which runs one required lookup per child in a fixed
 * order. The first lookup that returns null stops the sequence, and its id becomes the text of a
 * NullPointerException. When every lookup succeeds, bind passes all values positionally to the
 * private constructor, which only stores them. getRoot and container both return the root
 * RelativeLayout.
 */
package app.ui.binding;

import io.aida.plato.R;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.components.aspectviews.AspectFrameLayout;

public final class ProfileCardBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AspectFrameLayout aspectLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final AvatarView secondAvatar;

  @NonNull
  public final AspectFrameLayout secondAspectLayout;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView secondTitle;

  @NonNull
  public final TextView secondSubtitle;

  @NonNull
  public final RelativeLayout thirdLayout;

  @NonNull
  public final CardView thirdCard;

  @NonNull
  public final AvatarView thirdAvatar;

  @NonNull
  public final AspectFrameLayout thirdAspectLayout;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final TextView thirdTitle;

  @NonNull
  public final TextView thirdSubtitle;

  /**
   * Filled from the view with id badge_text, not from an id named after this field.
   */
  @NonNull
  public final TextView fourthTitle;

  @NonNull
  public final TextView fourthSubtitle;

  /**
   * Same object as rootView; bind sets it by casting the root, not by looking up an id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ProgressWheel progressWheel;

  /**
   * bind supplies these arguments by position, in an order different from its lookup order. Many
   * parameters share the types TextView, ImageView or AvatarView, so swapping two of them would
   * still compile but put views in the wrong fields. Any change to this list must be matched in
   * the call at the end of bind.
   */
  private ProfileCardBinding2(@NonNull RelativeLayout rootView, @NonNull CardView cardView,
      @NonNull AvatarView avatarView, @NonNull AspectFrameLayout aspectLayout,
      @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull RelativeLayout bottomLayout, @NonNull TextView timeText,
      @NonNull CardView secondCard, @NonNull AvatarView secondAvatar,
      @NonNull AspectFrameLayout secondAspectLayout, @NonNull ImageView secondImage,
      @NonNull TextView secondTitle, @NonNull TextView secondSubtitle,
      @NonNull RelativeLayout thirdLayout, @NonNull CardView thirdCard,
      @NonNull AvatarView thirdAvatar, @NonNull AspectFrameLayout thirdAspectLayout,
      @NonNull ImageView thirdImage, @NonNull TextView thirdTitle,
      @NonNull TextView thirdSubtitle, @NonNull TextView fourthTitle,
      @NonNull TextView fourthSubtitle, @NonNull RelativeLayout container,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.avatarView = avatarView;
    this.aspectLayout = aspectLayout;
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bottomLayout = bottomLayout;
    this.timeText = timeText;
    this.secondCard = secondCard;
    this.secondAvatar = secondAvatar;
    this.secondAspectLayout = secondAspectLayout;
    this.secondImage = secondImage;
    this.secondTitle = secondTitle;
    this.secondSubtitle = secondSubtitle;
    this.thirdLayout = thirdLayout;
    this.thirdCard = thirdCard;
    this.thirdAvatar = thirdAvatar;
    this.thirdAspectLayout = thirdAspectLayout;
    this.thirdImage = thirdImage;
    this.thirdTitle = thirdTitle;
    this.thirdSubtitle = thirdSubtitle;
    this.fourthTitle = fourthTitle;
    this.fourthSubtitle = fourthSubtitle;
    this.container = container;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCardBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call never attaches. When attachToParent is true, the root is added by addView
    // instead, which needs a non-null parent. This keeps the returned root the card's own
    // RelativeLayout, which bind needs.
    View root = inflater.inflate(R.layout.profile_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileCardBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first in the
      // sequence is reported. For example, if bottom_layout and card_view are both absent, the
      // message names bottom_layout, and card_view is never checked.
      id = R.id.bottom_layout;
      // Each found view is assigned through the generic return type of findChildViewById. A view
      // with the right id but the wrong class throws ClassCastException at the assignment, not the
      // missing-view exception.
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, R.id.progress_wheel);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, R.id.card_view);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, R.id.avatar_view);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.aspect_layout;
      AspectFrameLayout aspectLayout = ViewBindings.findChildViewById(rootView, R.id.aspect_layout);
      if (aspectLayout == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
      if (subtitleText == null) {
        break missingId;
      }

      // This step performs no lookup. It runs after the eight earlier ids have been found, so a
      // root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, R.id.time_text);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.second_card;
      CardView secondCard = ViewBindings.findChildViewById(rootView, R.id.second_card);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.second_avatar;
      AvatarView secondAvatar = ViewBindings.findChildViewById(rootView, R.id.second_avatar);
      if (secondAvatar == null) {
        break missingId;
      }

      id = R.id.second_aspect_layout;
      AspectFrameLayout secondAspectLayout = ViewBindings.findChildViewById(rootView,
          R.id.second_aspect_layout);
      if (secondAspectLayout == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.second_image);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.second_title;
      TextView secondTitle = ViewBindings.findChildViewById(rootView, R.id.second_title);
      if (secondTitle == null) {
        break missingId;
      }

      id = R.id.second_subtitle;
      TextView secondSubtitle = ViewBindings.findChildViewById(rootView, R.id.second_subtitle);
      if (secondSubtitle == null) {
        break missingId;
      }

      id = R.id.third_layout;
      RelativeLayout thirdLayout = ViewBindings.findChildViewById(rootView, R.id.third_layout);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.third_card;
      CardView thirdCard = ViewBindings.findChildViewById(rootView, R.id.third_card);
      if (thirdCard == null) {
        break missingId;
      }

      id = R.id.third_avatar;
      AvatarView thirdAvatar = ViewBindings.findChildViewById(rootView, R.id.third_avatar);
      if (thirdAvatar == null) {
        break missingId;
      }

      id = R.id.third_aspect_layout;
      AspectFrameLayout thirdAspectLayout = ViewBindings.findChildViewById(rootView,
          R.id.third_aspect_layout);
      if (thirdAspectLayout == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, R.id.third_image);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.third_title;
      TextView thirdTitle = ViewBindings.findChildViewById(rootView, R.id.third_title);
      if (thirdTitle == null) {
        break missingId;
      }

      id = R.id.third_subtitle;
      TextView thirdSubtitle = ViewBindings.findChildViewById(rootView, R.id.third_subtitle);
      if (thirdSubtitle == null) {
        break missingId;
      }

      // The badge_text id supplies fourthTitle. Renaming that id in the layout means updating both
      // this lookup and the reported name.
      id = R.id.badge_text;
      TextView fourthTitle = ViewBindings.findChildViewById(rootView, R.id.badge_text);
      if (fourthTitle == null) {
        break missingId;
      }

      id = R.id.fourth_subtitle;
      TextView fourthSubtitle = ViewBindings.findChildViewById(rootView, R.id.fourth_subtitle);
      if (fourthSubtitle == null) {
        break missingId;
      }

      // The root is cast again for the private field. getRoot and container therefore refer to the
      // same object, and any view placed in container is placed in the root.
      return new ProfileCardBinding2((RelativeLayout) rootView, cardView, avatarView, aspectLayout,
          imageView, titleText, subtitleText, bottomLayout, timeText, secondCard, secondAvatar,
          secondAspectLayout, secondImage, secondTitle, secondSubtitle, thirdLayout, thirdCard,
          thirdAvatar, thirdAspectLayout, thirdImage, thirdTitle, thirdSubtitle, fourthTitle,
          fourthSubtitle, container, progressWheel);
    }
    // Reached only through a break, so id holds the lookup that returned null. getResourceName
    // expands that number into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller of bind or inflate either receives a
    // binding whose looked-up fields are all non-null or receives no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
