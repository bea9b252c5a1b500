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

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final RelativeLayout actionsLayout;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final RecyclerView userFieldsList;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView bioText;

  @NonNull
  public final CardView tagCard;

  @NonNull
  public final RelativeLayout selectTagContainer;

  @NonNull
  public final RelativeLayout selectTagTitleContainer;

  @NonNull
  public final TextView statsText;

  @NonNull
  public final Button followButton;

  @NonNull
  public final CardView notesCard;

  @NonNull
  public final View separatorTop;

  @NonNull
  public final View separatorMiddle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout callToActionContainer;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RelativeLayout categoryLabelLayout;

  @NonNull
  public final View overlay;

  @NonNull
  public final RecyclerView postsList;

  @NonNull
  public final BookMeetingLoadingBinding header;

  private ProfileBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull CircleImageView avatarImage,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout headerLayout,
      @NonNull AvatarView avatarView, @NonNull RelativeLayout infoLayout,
      @NonNull TextView nameText, @NonNull TextView subtitleText, @NonNull TextView emailText,
      @NonNull LinearLayout statsLayout, @NonNull CardView cardView, @NonNull ImageView iconImage,
      @NonNull TextView countText, @NonNull View dividerView, @NonNull RelativeLayout footerLayout,
      @NonNull CircleImageView badgeImage, @NonNull View separatorView,
      @NonNull TextView footerText, @NonNull View background, @NonNull CardView profileCard,
      @NonNull View scanBtnContainer, @NonNull ImageView rankImage, @NonNull ImageView thumbnail, @NonNull RelativeLayout actionsLayout, @NonNull RelativeLayout emptyLayout, @NonNull TextView usernameText, @NonNull LinearLayout contentLayout, @NonNull RecyclerView listView, @NonNull AvatarView avatar, @NonNull RecyclerView userFieldsList, @NonNull EditText searchInput, @NonNull ImageView profileImage, @NonNull TextView bioText, @NonNull CardView tagCard, @NonNull RelativeLayout selectTagContainer, @NonNull RelativeLayout selectTagTitleContainer, @NonNull TextView statsText, @NonNull Button followButton, @NonNull CardView notesCard, @NonNull View separatorTop, @NonNull View separatorMiddle, @NonNull TextView titleText, @NonNull RelativeLayout callToActionContainer, @NonNull Button actionButton, @NonNull RelativeLayout categoryLabelLayout, @NonNull View overlay, @NonNull RecyclerView postsList, @NonNull BookMeetingLoadingBinding header) {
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
    this.thumbnail = thumbnail;
    this.actionsLayout = actionsLayout;
    this.emptyLayout = emptyLayout;
    this.usernameText = usernameText;
    this.contentLayout = contentLayout;
    this.listView = listView;
    this.avatar = avatar;
    this.userFieldsList = userFieldsList;
    this.searchInput = searchInput;
    this.profileImage = profileImage;
    this.bioText = bioText;
    this.tagCard = tagCard;
    this.selectTagContainer = selectTagContainer;
    this.selectTagTitleContainer = selectTagTitleContainer;
    this.statsText = statsText;
    this.followButton = followButton;
    this.notesCard = notesCard;
    this.separatorTop = separatorTop;
    this.separatorMiddle = separatorMiddle;
    this.titleText = titleText;
    this.callToActionContainer = callToActionContainer;
    this.actionButton = actionButton;
    this.categoryLabelLayout = categoryLabelLayout;
    this.overlay = overlay;
    this.postsList = postsList;
    this.header = header;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the XML root are not applied, and the view is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here. The root is added to it below, and only when asked.
    View root = inflater.inflate(2131558751, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in this order, and the first null ends the block. id then still names that
      // view for the message.
      id = 2131362026;
      // If a view with this id exists but has another type, this throws ClassCastException, not
      // the missing-view message.
      AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = 2131362076;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = 2131362083;
      CircleImageView avatarImage = (CircleImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131362985;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363567;
      RelativeLayout headerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131363571;
      AvatarView avatarView = (AvatarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = 2131363572;
      RelativeLayout infoLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131363574;
      TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131363575;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363576;
      TextView emailText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = 2131363577;
      LinearLayout statsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      id = 2131363752;
      CardView cardView = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131363756;
      ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363759;
      TextView countText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131363855;
      // Declared as plain View, so any view class with this id passes.
      View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131364022;
      RelativeLayout footerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131364024;
      CircleImageView badgeImage = (CircleImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131364025;
      // Also plain View: only presence is checked, not type.
      View separatorView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = 2131364028;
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

      id = R.id.rank_image;
      ImageView rankImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rankImage == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.actions_layout;
      RelativeLayout actionsLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      RelativeLayout emptyLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.username_text;
      TextView usernameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.avatar;
      AvatarView avatar = (AvatarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.user_fields_list;
      RecyclerView userFieldsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (userFieldsList == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.bio_text;
      TextView bioText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.tag_card;
      CardView tagCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tagCard == null) {
        break missingId;
      }

      id = R.id.select_tag_container;
      RelativeLayout selectTagContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectTagContainer == null) {
        break missingId;
      }

      id = R.id.select_tag_title_container;
      RelativeLayout selectTagTitleContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectTagTitleContainer == null) {
        break missingId;
      }

      id = R.id.stats_text;
      TextView statsText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = R.id.follow_button;
      Button followButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.notes_card;
      CardView notesCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (notesCard == null) {
        break missingId;
      }

      id = R.id.separator_top;
      View separatorTop = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.separator_middle;
      View separatorMiddle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separatorMiddle == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.call_to_action_container;
      RelativeLayout callToActionContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (callToActionContainer == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.category_label_layout;
      RelativeLayout categoryLabelLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoryLabelLayout == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.posts_list;
      RecyclerView postsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (postsList == null) {
        break missingId;
      }

      id = R.id.header;
      View header = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      BookMeetingLoadingBinding binding_header = BookMeetingLoadingBinding.bind(header);

      // Throws ClassCastException if the root is not a RelativeLayout. This runs only after every
      // lookup succeeded.
      return new ProfileBinding((RelativeLayout) rootView, appBar, coordinatorLayout, avatarImage,
          recyclerView, headerLayout, avatarView, infoLayout, nameText, subtitleText, emailText,
          statsLayout, cardView, iconImage, countText, dividerView, footerLayout, badgeImage,
          separatorView, footerText, background, profileCard, scanBtnContainer, rankImage, thumbnail, actionsLayout, emptyLayout, usernameText, contentLayout, listView, avatar, userFieldsList, searchInput, profileImage, bioText, tagCard, selectTagContainer, selectTagTitleContainer, statsText, followButton, notesCard, separatorTop, separatorMiddle, titleText, callToActionContainer, actionButton, categoryLabelLayout, overlay, postsList, binding_header);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
