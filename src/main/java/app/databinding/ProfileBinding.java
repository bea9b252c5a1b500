/*
 * Inflates the contact_profile layout and holds a typed reference to each of its named child
 * views, plus the nested binding of the included loading header. Both inflate overloads end in
 * bind. bind looks every view up by id in a fixed order inside a labelled block. The first lookup
 * that finds nothing breaks out, and the id left in the shared local becomes the error message.
 * Only bind calls the private constructor, so an instance exists only once every view was found.
 */
package app.databinding;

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
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.ui.binding.BookMeetingLoadingBinding;
import io.aida.plato.R;

/**
 * The contact detail's views (layout contact_profile): the contact's card and category badge, the Hot, Warm and Cold
 * choices, tags, user fields, notes, the tag picker and the loading header.
 */
public final class ProfileBinding implements ViewBinding {
  /**
   * Private and read through getRoot; bind casts the inflated root to RelativeLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView profileCard;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView bioText;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * One of three RecyclerViews in this binding, together with userFieldsList and postsList; each
   * needs its own layout manager and adapter from the caller.
   */
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final CardView tagCard;

  @NonNull
  public final RelativeLayout categoryLabelLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Bound from the id profile_info_layout; the field name drops the profile_ prefix.
   */
  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Bound from the id profile_footer_layout.
   */
  @NonNull
  public final RelativeLayout footerLayout;

  /**
   * Bound from the id profile_badge_image.
   */
  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final RelativeLayout actionsLayout;

  /**
   * Bound from the id profile_icon_image.
   */
  @NonNull
  public final ImageView iconImage;

  /**
   * Typed as plain View, so bind applies no cast to it; the same holds for separatorMiddle and
   * overlay.
   */
  @NonNull
  public final View separatorTop;

  @NonNull
  public final RecyclerView userFieldsList;

  @NonNull
  public final View separatorMiddle;

  @NonNull
  public final CardView notesCard;

  /**
   * Bound from the id profile_name_text, not from name_text.
   */
  @NonNull
  public final TextView nameText;

  /**
   * The only editable input in this binding.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RelativeLayout callToActionContainer;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final View overlay;

  @NonNull
  public final RelativeLayout selectTagContainer;

  @NonNull
  public final RelativeLayout selectTagTitleContainer;

  @NonNull
  public final TextView statsText;

  @NonNull
  public final RecyclerView postsList;

  @NonNull
  public final Button followButton;

  /**
   * Not a view but the binding of the layout included under the id header; its own views are
   * reached through it.
   */
  @NonNull
  public final BookMeetingLoadingBinding header;

  /**
   * The arguments are positional and must follow the order in which bind passes them; each is
   * stored as given.
   */
  private ProfileBinding(@NonNull RelativeLayout rootView, @NonNull CardView profileCard, @NonNull AvatarView avatar, @NonNull TextView usernameText, @NonNull RelativeLayout emptyLayout, @NonNull ImageView profileImage, @NonNull TextView bioText, @NonNull LinearLayout contentLayout, @NonNull RecyclerView listView, @NonNull CardView tagCard, @NonNull RelativeLayout categoryLabelLayout, @NonNull TextView titleText, @NonNull RelativeLayout infoLayout, @NonNull ImageView thumbnail, @NonNull RelativeLayout footerLayout, @NonNull ImageView badgeImage, @NonNull RelativeLayout actionsLayout, @NonNull ImageView iconImage, @NonNull View separatorTop, @NonNull RecyclerView userFieldsList, @NonNull View separatorMiddle, @NonNull CardView notesCard, @NonNull TextView nameText, @NonNull EditText searchInput, @NonNull RelativeLayout callToActionContainer, @NonNull Button actionButton, @NonNull View overlay, @NonNull RelativeLayout selectTagContainer, @NonNull RelativeLayout selectTagTitleContainer, @NonNull TextView statsText, @NonNull RecyclerView postsList, @NonNull Button followButton, @NonNull BookMeetingLoadingBinding header) {
    this.rootView = rootView;
    this.profileCard = profileCard;
    this.avatar = avatar;
    this.usernameText = usernameText;
    this.emptyLayout = emptyLayout;
    this.profileImage = profileImage;
    this.bioText = bioText;
    this.contentLayout = contentLayout;
    this.listView = listView;
    this.tagCard = tagCard;
    this.categoryLabelLayout = categoryLabelLayout;
    this.titleText = titleText;
    this.infoLayout = infoLayout;
    this.thumbnail = thumbnail;
    this.footerLayout = footerLayout;
    this.badgeImage = badgeImage;
    this.actionsLayout = actionsLayout;
    this.iconImage = iconImage;
    this.separatorTop = separatorTop;
    this.userFieldsList = userFieldsList;
    this.separatorMiddle = separatorMiddle;
    this.notesCard = notesCard;
    this.nameText = nameText;
    this.searchInput = searchInput;
    this.callToActionContainer = callToActionContainer;
    this.actionButton = actionButton;
    this.overlay = overlay;
    this.selectTagContainer = selectTagContainer;
    this.selectTagTitleContainer = selectTagTitleContainer;
    this.statsText = statsText;
    this.postsList = postsList;
    this.followButton = followButton;
    this.header = header;
  }

  /**
   * Returns the narrower RelativeLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the root element's layout_ attributes until
   * the caller adds the view to a parent.
   */
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, and the parent only supplies layout parameters.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.contact_profile, parent, false);
    // When attaching, addView puts the root after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and looking up are kept apart, so bind also serves a contact_profile view that was
    // inflated elsewhere.
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // Any break missingId skips the return at the end of this block and lands after it, with id
    // still holding the lookup that failed.
    missingId: {
      // The order of the lookups decides which id is reported when several views are missing: the
      // first one in this sequence.
      id = R.id.profile_card;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself. A
      // view with the right id but a different class fails this cast with a ClassCastException
      // instead of the missing-view message.
      CardView profileCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.avatar;
      AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.username_text;
      TextView usernameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.bio_text;
      TextView bioText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.tag_card;
      CardView tagCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (tagCard == null) {
        break missingId;
      }

      id = R.id.category_label_layout;
      RelativeLayout categoryLabelLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoryLabelLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The field is infoLayout, but the layout id is profile_info_layout; the lookups for
      // footerLayout, badgeImage, iconImage and nameText carry the same prefix.
      id = R.id.profile_info_layout;
      RelativeLayout infoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.profile_footer_layout;
      RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.profile_badge_image;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.actions_layout;
      RelativeLayout actionsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.profile_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.separator_top;
      // No cast here, because the field is typed as plain View.
      View separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.user_fields_list;
      RecyclerView userFieldsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (userFieldsList == null) {
        break missingId;
      }

      id = R.id.separator_middle;
      View separatorMiddle = ViewBindings.findChildViewById(rootView, id);
      if (separatorMiddle == null) {
        break missingId;
      }

      id = R.id.notes_card;
      CardView notesCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (notesCard == null) {
        break missingId;
      }

      id = R.id.profile_name_text;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.call_to_action_container;
      RelativeLayout callToActionContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (callToActionContainer == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.select_tag_container;
      RelativeLayout selectTagContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectTagContainer == null) {
        break missingId;
      }

      id = R.id.select_tag_title_container;
      RelativeLayout selectTagTitleContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectTagTitleContainer == null) {
        break missingId;
      }

      id = R.id.stats_text;
      TextView statsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = R.id.posts_list;
      RecyclerView postsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (postsList == null) {
        break missingId;
      }

      id = R.id.follow_button;
      Button followButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is first found as a plain View, then wrapped below.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // BookMeetingLoadingBinding.bind checks the included layout's own children, so a view
      // missing inside the header fails there rather than in this block.
      BookMeetingLoadingBinding binding_header = BookMeetingLoadingBinding.bind(header);

      // Reached only when every lookup succeeded; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ProfileBinding((RelativeLayout) rootView, profileCard, avatar, usernameText, emptyLayout, profileImage, bioText, contentLayout, listView, tagCard, categoryLabelLayout, titleText, infoLayout, thumbnail, footerLayout, badgeImage, actionsLayout, iconImage, separatorTop, userFieldsList, separatorMiddle, notesCard, nameText, searchInput, callToActionContainer, actionButton, overlay, selectTagContainer, selectTagTitleContainer, statsText, postsList, followButton, binding_header);
    }
    // getResourceName turns the failed id into its full package:type/name form, for example ending
    // in id/avatar when the avatar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, so the missing view can be identified from the
    // exception alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
