/*
 * Wraps one inflated card_item layout and gives typed access to its child views. The inflate
 * methods build the view tree and pass its root to bind. bind looks up each required child by id
 * in a fixed order and wraps the four included media blocks in their own MediaItemBinding. Only
 * then does it call the private constructor with every reference. A missing child ends bind with a
 * NullPointerException naming that id, so none of the looked-up views in a returned binding is
 * null. The object keeps no other state: its fields are fixed at construction and point into the
 * view tree that getRoot returns.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, either directly or through
 * inflate. Every field is final, so a binding stays tied to the view tree it was made from, and a
 * newly inflated tree needs a new binding rather than reuse of this one.
 */
public final class CardItemBinding implements ViewBinding {
  /**
   * Holds rootView from bind, cast to CardView. It is private and reached through getRoot, unlike
   * the child views, which are public fields.
   */
  private final CardView root;

  public final Button actionButton;

  public final CircleImageView avatar;

  public final ImageView thumbnail;

  public final RelativeLayout header;

  public final View divider;

  public final CardView card;

  public final AspectImageView photo;

  public final TextView title;

  public final LinearLayout footer;

  public final TextView subtitle;

  public final AspectImageView image;

  public final AspectImageView icon;

  public final TextView label;

  public final TextView caption;

  public final RelativeLayout container;

  /**
   * The included blocks are exposed as MediaItemBinding objects rather than raw views, so code
   * that changes their inner children goes through these bindings instead of looking those
   * children up directly.
   */
  public final MediaItemBinding multiAsset1;

  public final MediaItemBinding multiAsset2;

  public final MediaItemBinding multiAsset3;

  public final MediaItemBinding multiAsset4;

  public final CardView innerCard;

  public final ConstraintLayout content;

  public final TextView badge;

  public final RelativeLayout userRow;

  public final AvatarView userAvatar;

  public final TextView userInfo;

  public final TextView name;

  public final TextView date;

  public final TextView time;

  public final Button secondaryButton;

  public final View separator;

  public final TextView count;

  public final AspectImageView preview;

  public final AvatarView avatarOne;

  public final AvatarView avatarTwo;

  public final AvatarView avatarThree;

  public final TextView description;

  public final RelativeLayout layoutOne;

  public final RelativeLayout layoutTwo;

  public final CircleImageView logo;

  public final View dividerTop;

  public final View dividerBottom;

  public final CircleImageView thumbnailTwo;

  public final TextView detail;

  public final TextView subheading;

  public final RelativeLayout panel;

  public final TextView note;

  public final LinearLayout actions;

  public final TextView extra;

  public final TextView contentText;

  public final CardView tagCard;

  public final ImageView pinIcon;

  public final TextView statusText;

  public final CardView profileCard;

  public final TextView readMore;

  public final TextView badgeTitle;

  /**
   * Parameters are positional and many share a type (nineteen are TextView). Swapping two of them
   * still compiles but wires the wrong view to the field, so this list and the call at the end of
   * bind must stay in the same order.
   */
  private CardItemBinding(CardView root, Button actionButton, CircleImageView avatar,
      ImageView thumbnail, RelativeLayout header, View divider, CardView card,
      AspectImageView photo, TextView title, LinearLayout footer, TextView subtitle,
      AspectImageView image, AspectImageView icon, TextView label, TextView caption,
      RelativeLayout container, MediaItemBinding multiAsset1, MediaItemBinding multiAsset2,
      MediaItemBinding multiAsset3, MediaItemBinding multiAsset4, CardView innerCard,
      ConstraintLayout content, TextView badge, RelativeLayout userRow, AvatarView userAvatar,
      TextView userInfo, TextView name, TextView date, TextView time, Button secondaryButton,
      View separator, TextView count, AspectImageView preview, AvatarView avatarOne,
      AvatarView avatarTwo, AvatarView avatarThree, TextView description, RelativeLayout layoutOne,
      RelativeLayout layoutTwo, CircleImageView logo, View dividerTop, View dividerBottom,
      CircleImageView thumbnailTwo, TextView detail, TextView subheading, RelativeLayout panel,
      TextView note, LinearLayout actions, TextView extra, TextView contentText, CardView tagCard,
      ImageView pinIcon, TextView statusText, CardView profileCard, TextView readMore,
      TextView badgeTitle) {
    // These are assignments only, with no checks; the non-null guarantee comes entirely from the
    // lookups in bind, which all succeed before this constructor runs.
    this.root = root;
    this.actionButton = actionButton;
    this.avatar = avatar;
    this.thumbnail = thumbnail;
    this.header = header;
    this.divider = divider;
    this.card = card;
    this.photo = photo;
    this.title = title;
    this.footer = footer;
    this.subtitle = subtitle;
    this.image = image;
    this.icon = icon;
    this.label = label;
    this.caption = caption;
    this.container = container;
    this.multiAsset1 = multiAsset1;
    this.multiAsset2 = multiAsset2;
    this.multiAsset3 = multiAsset3;
    this.multiAsset4 = multiAsset4;
    this.innerCard = innerCard;
    this.content = content;
    this.badge = badge;
    this.userRow = userRow;
    this.userAvatar = userAvatar;
    this.userInfo = userInfo;
    this.name = name;
    this.date = date;
    this.time = time;
    this.secondaryButton = secondaryButton;
    this.separator = separator;
    this.count = count;
    this.preview = preview;
    this.avatarOne = avatarOne;
    this.avatarTwo = avatarTwo;
    this.avatarThree = avatarThree;
    this.description = description;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.logo = logo;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.thumbnailTwo = thumbnailTwo;
    this.detail = detail;
    this.subheading = subheading;
    this.panel = panel;
    this.note = note;
    this.actions = actions;
    this.extra = extra;
    this.contentText = contentText;
    this.tagCard = tagCard;
    this.pinIcon = pinIcon;
    this.statusText = statusText;
    this.profileCard = profileCard;
    this.readMore = readMore;
    this.badgeTitle = badgeTitle;
  }

  /**
   * Narrows the ViewBinding return type to CardView, so callers can use card methods on the root
   * without a cast. It is the same object that was passed to bind.
   */
  @Override
  public CardView getRoot() {
    return root;
  }

  /**
   * Shortcut for inflating with no parent and no attachment. With a null parent the inflater
   * cannot build layout params for the root from its XML layout attributes.
   */
  public static CardItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call below throws NullPointerException.
   */
  public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false is passed even when attaching, because with true the inflater would return the parent
    // instead of the inflated view. Passing false keeps root as the card's own view, while the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required child is missing, the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Works on any view that already contains the card_item children, not only one fresh from
   * inflate. Each lookup is cast to its field's type, so a child with the right id but a different
   * class fails with ClassCastException instead of the missing-view message.
   */
  public static CardItemBinding bind(View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Every failed check leaves this block by break, and the only normal exit is the return at its
    // end. Code after the block therefore runs only when some view was missing.
    missingId: {
      // The order of these checks decides which id is reported when several are missing: the first
      // in this order wins. For example, with both title and badge absent, the message names title
      // and badge is never looked up.
      id = R.id.action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleImageView avatar = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.divider;
      // Declared as View with no cast, so a view of any class with this id passes. The same holds
      // for separator, dividerTop and dividerBottom further down.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.photo;
      AspectImageView photo = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.image;
      AspectImageView image = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.icon;
      AspectImageView icon = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.multi_asset1;
      // Looked up as a plain View, because the type of the included layout's root is left to
      // MediaItemBinding.bind, which receives it next.
      View multiAsset1 = ViewBindings.findChildViewById(rootView, id);
      if (multiAsset1 == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding at once. An exception from
      // MediaItemBinding.bind escapes from here before multiAsset2 and the later ids are checked.
      MediaItemBinding _multiAsset1 = MediaItemBinding.bind(multiAsset1);

      id = R.id.multi_asset2;
      View multiAsset2 = ViewBindings.findChildViewById(rootView, id);
      if (multiAsset2 == null) {
        break missingId;
      }
      // Same pattern as multiAsset1: each include is bound straight after its lookup, before the
      // next id is tried.
      MediaItemBinding _multiAsset2 = MediaItemBinding.bind(multiAsset2);

      id = R.id.multi_asset3;
      View multiAsset3 = ViewBindings.findChildViewById(rootView, id);
      if (multiAsset3 == null) {
        break missingId;
      }
      MediaItemBinding _multiAsset3 = MediaItemBinding.bind(multiAsset3);

      id = R.id.multi_asset4;
      View multiAsset4 = ViewBindings.findChildViewById(rootView, id);
      if (multiAsset4 == null) {
        break missingId;
      }
      MediaItemBinding _multiAsset4 = MediaItemBinding.bind(multiAsset4);

      id = R.id.inner_card;
      CardView innerCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (innerCard == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.user_row;
      RelativeLayout userRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (userRow == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      AvatarView userAvatar = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_info;
      TextView userInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.preview;
      AspectImageView preview = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.avatar_one;
      AvatarView avatarOne = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarOne == null) {
        break missingId;
      }

      id = R.id.avatar_two;
      AvatarView avatarTwo = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarTwo == null) {
        break missingId;
      }

      id = R.id.avatar_three;
      AvatarView avatarThree = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarThree == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.layoutOne;
      RelativeLayout layoutOne = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = R.id.layoutTwo;
      RelativeLayout layoutTwo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      id = R.id.logo;
      CircleImageView logo = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.thumbnail_two;
      CircleImageView thumbnailTwo = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTwo == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.subheading;
      TextView subheading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subheading == null) {
        break missingId;
      }

      id = R.id.panel;
      RelativeLayout panel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.actions;
      LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.extra;
      TextView extra = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tag_card;
      CardView tagCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (tagCard == null) {
        break missingId;
      }

      id = R.id.pin_icon;
      ImageView pinIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinIcon == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.profile_card;
      CardView profileCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.read_more;
      TextView readMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (readMore == null) {
        break missingId;
      }

      id = R.id.badge_title;
      TextView badgeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeTitle == null) {
        break missingId;
      }

      // rootView is cast to CardView only here, after every child is found, so a root of another
      // class with all children present fails at this point with ClassCastException. The
      // underscore-named MediaItemBinding objects, not the raw include views, fill the four
      // multiAsset slots.
      return new CardItemBinding((CardView) rootView, actionButton, avatar, thumbnail, header,
          divider, card, photo, title, footer, subtitle, image, icon, label, caption, container,
          _multiAsset1, _multiAsset2, _multiAsset3, _multiAsset4, innerCard, content, badge, userRow,
          userAvatar, userInfo, name, date, time, secondaryButton, separator, count, preview,
          avatarOne, avatarTwo, avatarThree, description, layoutOne, layoutTwo, logo, dividerTop,
          dividerBottom, thumbnailTwo, detail, subheading, panel, note, actions, extra, contentText,
          tagCard, pinIcon, statusText, profileCard, readMore, badgeTitle);
    }
    // Reached only through a break, so id is the first one that came back null. getResourceName
    // turns it into the full package:type/entry name; a missing title, for example, gives a
    // message ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an unchecked NullPointerException, so the failure surfaces at the first bind of
    // a mismatched layout rather than at a later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
