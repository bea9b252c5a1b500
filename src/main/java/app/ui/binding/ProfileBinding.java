/*
 * Binds the profile screen layout, exposing its app bar, avatar views, list, info texts, stats and
 * card views, footer and background as typed fields. The inflate overloads build the view tree and
 * pass it to bind. bind looks each child up by id in a fixed sequence and builds the holder only
 * once all of them are found. A missing id stops the sequence and raises a NullPointerException
 * carrying that id's resource name, so later ids are not checked.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.aida.plato.R;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the profile layout's child views. bind either fills every field or throws, so
 * callers never see null.
 */
public final class ProfileBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final LinearLayout statsLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final CircleImageView badgeImage;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View background;

  @NonNull
  public final CardView profileCard;

  @NonNull
  public final View scanBtnContainer;

  @NonNull
  public final ImageView rankImage;

  /**
   * Argument order must match the field order, because bind passes the found views by position.
   * Two CardViews and two CircleImageViews share types here, so a swapped pair would still
   * compile.
   */
  private ProfileBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull CircleImageView avatarImage,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout headerLayout,
      @NonNull AvatarView avatarView, @NonNull RelativeLayout infoLayout,
      @NonNull TextView nameText, @NonNull TextView subtitleText, @NonNull TextView emailText,
      @NonNull LinearLayout statsLayout, @NonNull CardView cardView, @NonNull ImageView iconImage,
      @NonNull TextView countText, @NonNull View dividerView, @NonNull RelativeLayout footerLayout,
      @NonNull CircleImageView badgeImage, @NonNull View separatorView,
      @NonNull TextView footerText, @NonNull View background, @NonNull CardView profileCard,
      @NonNull View scanBtnContainer, @NonNull ImageView rankImage) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.avatarImage = avatarImage;
    this.recyclerView = recyclerView;
    this.headerLayout = headerLayout;
    this.avatarView = avatarView;
    this.infoLayout = infoLayout;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.emailText = emailText;
    this.statsLayout = statsLayout;
    this.cardView = cardView;
    this.iconImage = iconImage;
    this.countText = countText;
    this.dividerView = dividerView;
    this.footerLayout = footerLayout;
    this.badgeImage = badgeImage;
    this.separatorView = separatorView;
    this.footerText = footerText;
    this.background = background;
    this.profileCard = profileCard;
    this.scanBtnContainer = scanBtnContainer;
    this.rankImage = rankImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root gets no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects.
    // Attaching is done by hand afterwards, which requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the id of the view
    // that was not found.
    missingId: {
      id = R.id.app_bar;
      // A found view whose class differs from its cast throws ClassCastException here rather than
      // the missing-view exception.
      AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      CircleImageView avatarImage = (CircleImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        // recycler_view is also looked up by CalendarBinding. Each binding searches only the tree
        // it is given, so sharing the id across layouts does not clash.
        break missingId;
      }

      id = R.id.loading_layout;
      // Order matters for error reporting: if loading_layout and rank_image were both absent, the
      // exception would name only loading_layout, since the block exits at the first null.
      RelativeLayout headerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      AvatarView avatarView = (AvatarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.profile_info_layout;
      RelativeLayout infoLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.profile_name_text;
      TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.profile_subtitle_text;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.stats_layout;
      LinearLayout statsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      id = R.id.profile_card_view;
      CardView cardView = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.profile_icon_image;
      ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.profile_count_text;
      TextView countText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.divider;
      View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.profile_footer_layout;
      RelativeLayout footerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.profile_badge_image;
      CircleImageView badgeImage = (CircleImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separatorView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.profile_footer_text;
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.background;
      View background = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.profile_card;
      CardView profileCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.scan_btn_container;
      View scanBtnContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scanBtnContainer == null) {
        break missingId;
      }

      // rank_image is the last check, so passing it means every child was found.
      id = R.id.rank_image;
      ImageView rankImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rankImage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all child lookups, so a root of another type
      // passes every check and then fails with ClassCastException.
      return new ProfileBinding((RelativeLayout) rootView, appBar, coordinatorLayout, avatarImage,
          recyclerView, headerLayout, avatarView, infoLayout, nameText, subtitleText, emailText,
          statsLayout, cardView, iconImage, countText, dividerView, footerLayout, badgeImage,
          separatorView, footerText, background, profileCard, scanBtnContainer, rankImage);
    }
    // getResourceName converts the stored id to a package:type/entry string, for example one
    // ending in id/scan_btn_container when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
