/*
 * Gives typed access to the 28 public views of the event_card layout, plus its root. inflate
 * creates the tree from R.layout.event_card and passes it to bind. bind checks 27 child ids one
 * after another, takes the root itself as one more field, and only then calls the private
 * constructor. The binding never changes after construction, and bind either returns a fully
 * populated instance or throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class EventCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView countText;

  /**
   * Typed as plain View; bind does not cast it, so any view class under event_card_divider is
   * accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Not a child view: bind sets it to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout linearLayout;

  /**
   * A RelativeLayout found under event_card_loading_indicator, separate from progressWheel, which
   * is found under progress_wheel.
   */
  @NonNull
  public final RelativeLayout loadingIndicator;

  @NonNull
  public final CardView menuCard;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuTitle;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final CardView photoCard;

  @NonNull
  public final ProgressWheel progressWheel;

  /**
   * Filled from R.id.loading_list_empty_text, an id that lacks the event_card_ prefix used by
   * several siblings.
   */
  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CardView typeCard;

  @NonNull
  public final LinearLayout typeLayout;

  @NonNull
  public final CardView badgeCard;

  @NonNull
  public final CardView upcomingEvent;

  @NonNull
  public final CardView profileCardContainer;

  @NonNull
  public final TextView menuText;

  /**
   * Only bind calls this, with every argument already checked for null. The parameter order
   * differs from the lookup order, so an added view must be matched by name, not position.
   */
  private EventCardBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout actionLayout,
      @NonNull ImageView actionIcon, @NonNull ImageView avatarImage, @NonNull CardView bottomCard,
      @NonNull RelativeLayout bottomContainer, @NonNull RelativeLayout bottomLayout,
      @NonNull CardView cardView, @NonNull TextView countText, @NonNull View divider,
      @NonNull TextView dateText, @NonNull LinearLayout infoLayout,
      @NonNull RelativeLayout linearLayout, @NonNull RelativeLayout loadingIndicator,
      @NonNull CardView menuCard, @NonNull ImageView menuIcon, @NonNull TextView menuTitle,
      @NonNull TextView nameText, @NonNull CardView photoCard, @NonNull ProgressWheel progressWheel,
      @NonNull TextView subtitleText, @NonNull TextView timeText, @NonNull TextView titleText,
      @NonNull CardView typeCard, @NonNull LinearLayout typeLayout, @NonNull CardView badgeCard,
      @NonNull CardView upcomingEvent, @NonNull CardView profileCardContainer,
      @NonNull TextView menuText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.actionIcon = actionIcon;
    this.avatarImage = avatarImage;
    this.bottomCard = bottomCard;
    this.bottomContainer = bottomContainer;
    this.bottomLayout = bottomLayout;
    this.cardView = cardView;
    this.countText = countText;
    this.divider = divider;
    this.dateText = dateText;
    this.infoLayout = infoLayout;
    this.linearLayout = linearLayout;
    this.loadingIndicator = loadingIndicator;
    this.menuCard = menuCard;
    this.menuIcon = menuIcon;
    this.menuTitle = menuTitle;
    this.nameText = nameText;
    this.photoCard = photoCard;
    this.progressWheel = progressWheel;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.typeCard = typeCard;
    this.typeLayout = typeLayout;
    this.badgeCard = badgeCard;
    this.upcomingEvent = upcomingEvent;
    this.profileCardContainer = profileCardContainer;
    this.menuText = menuText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that is also stored in linearLayout.
    return rootView;
  }

  @NonNull
  public static EventCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from the layout file are not applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens next and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.event_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order below decides which id the error reports. For example, if menu_card and
      // menu_text are both absent, menu_card is reported, because it is checked ninth and
      // menu_text last.
      id = R.id.action_layout;
      RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = (ProgressWheel) ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.event_card_date_text;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.event_card_card_view;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.event_card_action_icon;
      ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      id = R.id.menu_card;
      CardView menuCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (menuCard == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      RelativeLayout bottomContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.event_card_avatar_image;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.event_card_divider;
      // Not cast, matching the plain View type of the divider field.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.event_card_name_text;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.loading_list_empty_text;
      // The id here is loading_list_empty_text, although the value is stored as subtitleText.
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.event_card_time_text;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.photo_card;
      CardView photoCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (photoCard == null) {
        break missingId;
      }

      // The root is cast in the middle of the sequence, right after photo_card. A root that is not
      // a RelativeLayout therefore fails with ClassCastException only if the first sixteen lookups
      // succeed, and before the remaining eleven are checked.
      RelativeLayout linearLayout = (RelativeLayout) rootView;

      id = R.id.type_card;
      CardView typeCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (typeCard == null) {
        break missingId;
      }

      id = R.id.event_card_type_layout;
      LinearLayout typeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.event_card_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.event_card_bottom_card;
      CardView bottomCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.event_card_loading_indicator;
      RelativeLayout loadingIndicator = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.badge_card;
      CardView badgeCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (badgeCard == null) {
        break missingId;
      }

      id = R.id.upcoming_event;
      CardView upcomingEvent = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (upcomingEvent == null) {
        break missingId;
      }

      id = R.id.profile_card_container;
      // Another CardView child; it must be present like every other id here, since none is
      // optional.
      CardView profileCardContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (profileCardContainer == null) {
        break missingId;
      }

      id = R.id.menu_text;
      TextView menuText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      // The root is cast again and passed both as rootView and, through linearLayout, as a field,
      // so the two refer to one view.
      return new EventCardBinding((RelativeLayout) rootView, actionLayout, actionIcon, avatarImage,
          bottomCard, bottomContainer, bottomLayout, cardView, countText, divider, dateText,
          infoLayout, linearLayout, loadingIndicator, menuCard, menuIcon, menuTitle, nameText,
          photoCard, progressWheel, subtitleText, timeText, titleText, typeCard, typeLayout,
          badgeCard, upcomingEvent, profileCardContainer, menuText);
    }
    // Reached only through a break. The message is the fixed prefix followed by a package:id/name
    // string for the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
