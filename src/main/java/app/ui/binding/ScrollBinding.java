/*
 * Inflates the scroll layout, or wraps one that is already inflated, and checks that sixteen child
 * views are present before exposing them as final fields. Both inflate overloads end in bind. bind
 * looks each view up in a fixed order and passes the root and all sixteen views to the private
 * constructor only when every lookup succeeds. A missing view stops the lookups at once and raises
 * a NullPointerException that names that view's resource. Each call builds a new binding over the
 * root it is given.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the scroll layout.
 */
public final class ScrollBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root to RelativeLayout, so any other root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View scanBtnContainer;

  @NonNull
  public final View avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View avatarImage;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final TextView bioText;

  @NonNull
  public final View divider;

  @NonNull
  public final View badgeLayout;

  @NonNull
  public final View badgeImage;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View background;

  @NonNull
  public final View profileCard;

  @NonNull
  public final TextView countText;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView iconImage;

  /**
   * Private, so instances come only from bind, after every view has been found non-null; callers
   * can rely on none of the fields being null.
   */
  private ScrollBinding(@NonNull RelativeLayout rootView, @NonNull View scanBtnContainer,
      @NonNull View avatar, @NonNull TextView nameText, @NonNull View avatarImage,
      @NonNull TextView usernameText, @NonNull TextView bioText, @NonNull View divider,
      @NonNull View badgeLayout, @NonNull View badgeImage, @NonNull TextView statusText,
      @NonNull RecyclerView recyclerView, @NonNull View background, @NonNull View profileCard,
      @NonNull TextView countText, @NonNull View separator, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.scanBtnContainer = scanBtnContainer;
    this.avatar = avatar;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.usernameText = usernameText;
    this.bioText = bioText;
    this.divider = divider;
    this.badgeLayout = badgeLayout;
    this.badgeImage = badgeImage;
    this.statusText = statusText;
    this.recyclerView = recyclerView;
    this.background = background;
    this.profileCard = profileCard;
    this.countText = countText;
    this.separator = separator;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the XML root's layout parameters have nothing to resolve against
   * and the view is left unattached.
   */
  @NonNull
  public static ScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so the root gets layout parameters suited to it. attachToRoot
   * is always false, so the inflated view itself comes back, and addView attaches it only when
   * asked. parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block makes every failed lookup jump straight to the error path below, so the
   * return inside the block is reached only when all sixteen views were found.
   */
  @NonNull
  public static ScrollBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.scan_btn_container;
      View scanBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanBtnContainer == null) {
        break missingId;
      }

      // R.id.avatar is also looked up by SeatItemBinding; each search covers only the rootView
      // passed in, so the two layouts do not interfere.
      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name_text;
      // findChildViewById is generic, so its result is cast to TextView on assignment. A view with
      // this ID but of another class fails with ClassCastException, not with the missing-view
      // message.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      View avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.username_text;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.bio_text;
      TextView bioText = ViewBindings.findChildViewById(rootView, id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.badge_layout;
      View badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.badge_image;
      View badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.profile_card;
      View profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      return new ScrollBinding((RelativeLayout) rootView, scanBtnContainer, avatar, nameText,
          avatarImage, usernameText, bioText, divider, badgeLayout, badgeImage, statusText,
          recyclerView, background, profileCard, countText, separator, iconImage);
    }
    // id still holds the ID that failed. For example, if scan_btn_container and avatar are found
    // but name_text is not, id equals R.id.name_text, its full resource name goes into the
    // message, and the later thirteen IDs are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
