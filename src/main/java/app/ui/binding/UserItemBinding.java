/*
 * Binds the user_item layout, whose root is a CardView, exposing fourteen child views (text, image
 * and plain views) as final fields. bind looks them up in a fixed sequence, first the user_item_*
 * ids and then name, avatar, selected_indicator, icon, remove_icon and chip. The first lookup that
 * returns null stops the sequence and produces an exception naming that id. inflate differs from
 * bind only in creating the views first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the user_item layout.
 */
public final class UserItemBinding implements ViewBinding {
  /**
   * The root is a CardView, not a RelativeLayout, so getRoot returns CardView and bind casts to
   * it.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Field names do not match their ids here: this field is bound from R.id.user_item_d, and the
   * other user_item_* fields map as written in bind. Changing an id means editing the matching
   * lookup there.
   */
  @NonNull
  public final View exhibitorBadge;

  @NonNull
  public final View unreadBadge;

  @NonNull
  public final TextView unreadCount;

  @NonNull
  public final TextView title;

  @NonNull
  public final View conversationAvatar;

  /**
   * Fields typed ImageView accept only an ImageView or subclass at their id; a different class
   * fails the assignment in bind with ClassCastException. Fields typed View accept any view.
   */
  @NonNull
  public final ImageView mutedIcon;

  @NonNull
  public final ImageView defaultAvatar;

  @NonNull
  public final View i;

  @NonNull
  public final TextView name;

  @NonNull
  public final View avatar;

  @NonNull
  public final View selectedIndicator;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView removeIcon;

  @NonNull
  public final View chip;

  /**
   * Parameter order matches the lookup order in bind and the field order above; the call at the
   * end of bind must keep the same order.
   */
  private UserItemBinding(@NonNull CardView rootView, @NonNull View exhibitorBadge, @NonNull View unreadBadge,
      @NonNull TextView unreadCount, @NonNull TextView title, @NonNull View conversationAvatar, @NonNull ImageView mutedIcon,
      @NonNull ImageView defaultAvatar, @NonNull View i, @NonNull TextView name, @NonNull View avatar,
      @NonNull View selectedIndicator, @NonNull ImageView icon, @NonNull ImageView removeIcon,
      @NonNull View chip) {
    this.rootView = rootView;
    this.exhibitorBadge = exhibitorBadge;
    this.unreadBadge = unreadBadge;
    this.unreadCount = unreadCount;
    this.title = title;
    this.conversationAvatar = conversationAvatar;
    this.mutedIcon = mutedIcon;
    this.defaultAvatar = defaultAvatar;
    this.i = i;
    this.name = name;
    this.avatar = avatar;
    this.selectedIndicator = selectedIndicator;
    this.icon = icon;
    this.removeIcon = removeIcon;
    this.chip = chip;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, is what bind receives; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every null result breaks out of this block with id still set, skipping construction. If
    // user_item_k is missing, the message names user_item_k even though the field is unreadCount.
    missingId: {
      id = R.id.user_item_d;
      View exhibitorBadge = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorBadge == null) {
        break missingId;
      }

      id = R.id.user_item_b;
      View unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      id = R.id.user_item_k;
      TextView unreadCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      id = R.id.user_item_g;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_item_e;
      View conversationAvatar = ViewBindings.findChildViewById(rootView, id);
      if (conversationAvatar == null) {
        break missingId;
      }

      id = R.id.user_item_f;
      ImageView mutedIcon = ViewBindings.findChildViewById(rootView, id);
      if (mutedIcon == null) {
        break missingId;
      }

      id = R.id.user_item_j;
      ImageView defaultAvatar = ViewBindings.findChildViewById(rootView, id);
      if (defaultAvatar == null) {
        break missingId;
      }

      id = R.id.user_item_i;
      View i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      // From here on the ids use plain names. Order still decides only which missing id gets
      // reported first.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.selected_indicator;
      View selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.remove_icon;
      ImageView removeIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeIcon == null) {
        break missingId;
      }

      id = R.id.chip;
      View chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups succeed; the cast requires a CardView root.
      return new UserItemBinding((CardView) rootView, exhibitorBadge, unreadBadge, unreadCount, title, conversationAvatar, mutedIcon, defaultAvatar, i, name, avatar,
          selectedIndicator, icon, removeIcon, chip);
    }
    // Converts the failing id to its package:id/entry name so the message identifies the view in
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
