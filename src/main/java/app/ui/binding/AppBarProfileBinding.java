/*
 * Holds typed references to the views of the app_bar_profile layout, so callers reach them as
 * fields instead of looking each one up by id. inflate builds the view tree and passes its root to
 * bind. bind looks up every required child by id in a fixed order, wraps the toolbar child in its
 * own BookMeetingLoadingBinding, and hands all results to the private constructor. The fields
 * never change after construction. The first absent id makes bind throw, so a partly filled
 * binding is never returned.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Binding whose toolbarInclude field is a nested BookMeetingLoadingBinding built from one child view, not the view
 * itself.
 */
public final class AppBarProfileBinding implements ViewBinding {
  /**
   * The root view given to bind. It is cast to RelativeLayout only at the final construction step,
   * so a root of another type fails with ClassCastException after all lookups have already
   * succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final TextView bioText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final View footerDivider;

  /**
   * Filled from R.id.footer_layout, not from an id matching the field name.
   */
  @NonNull
  public final RelativeLayout profileCard;

  /**
   * Filled from R.id.bottom_sheet_action_button.
   */
  @NonNull
  public final Button followButton;

  /**
   * Filled from R.id.container and typed as CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout frameLayout;

  /**
   * Filled from R.id.app_bar_profile_name_text, a different view from headerTitle, which comes
   * from R.id.profile_name_text.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final RelativeLayout profileLayout;

  @NonNull
  public final RecyclerView contentList;

  /**
   * Filled from R.id.loading_layout and typed as LinearLayout.
   */
  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final BookMeetingLoadingBinding toolbarInclude;

  @NonNull
  public final ImageView verifiedIcon;

  private AppBarProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AvatarView avatar,
      @NonNull TextView bioText, @NonNull ImageView coverImage, @NonNull View footerDivider,
      @NonNull RelativeLayout profileCard, @NonNull Button followButton,
      @NonNull CoordinatorLayout frameLayout, @NonNull TextView nameText,
      @NonNull RelativeLayout profileLayout, @NonNull RecyclerView contentList,
      @NonNull LinearLayout dateContainer, @NonNull TextView headerTitle,
      @NonNull BookMeetingLoadingBinding toolbarInclude, @NonNull ImageView verifiedIcon) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.bioText = bioText;
    this.coverImage = coverImage;
    this.footerDivider = footerDivider;
    this.profileCard = profileCard;
    this.followButton = followButton;
    this.frameLayout = frameLayout;
    this.nameText = nameText;
    this.profileLayout = profileLayout;
    this.contentList = contentList;
    this.dateContainer = dateContainer;
    this.headerTitle = headerTitle;
    this.toolbarInclude = toolbarInclude;
    this.verifiedIcon = verifiedIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view bind received, narrowed to RelativeLayout; this is the view a caller
    // attaches to a window or parent.
    return rootView;
  }

  @NonNull
  public static AppBarProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout params are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards; passing parent still
    // lets the inflater build layout params for it. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.app_bar_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, not in field order. For example, if both app_bar and toolbar
      // are absent, the error names app_bar because it is checked first.
      id = R.id.app_bar;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.container;
      CoordinatorLayout frameLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout profileCard = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.bio_text;
      TextView bioText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView contentList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      View toolbarInclude;
      id = R.id.toolbar;
      // Kept as a plain View with no cast, since only BookMeetingLoadingBinding.bind interprets
      // its contents.
      toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups.
      // Any failure inside BookMeetingLoadingBinding.bind therefore surfaces ahead of a later missing view
      // here.
      BookMeetingLoadingBinding binding_toolbarInclude = BookMeetingLoadingBinding.bind(toolbarInclude);

      id = R.id.app_bar_profile_cover;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.app_bar_profile_name_text;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      RelativeLayout profileLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.verified_icon;
      ImageView verifiedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (verifiedIcon == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout dateContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.profile_name_text;
      TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_action_button;
      Button followButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.app_bar_profile_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root cast happens here, after the
      // nested binding has already been created.
      return new AppBarProfileBinding((RelativeLayout) rootView, appBarLayout, avatar, bioText,
          coverImage, footerDivider, profileCard, followButton, frameLayout, nameText, profileLayout,
          contentList, dateContainer, headerTitle, binding_toolbarInclude, verifiedIcon);
    }
    // Reached only through a break. getResourceName returns a package:type/entry string, so a
    // missing R.id.verified_icon yields a message ending in id/verified_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never need a null check on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
