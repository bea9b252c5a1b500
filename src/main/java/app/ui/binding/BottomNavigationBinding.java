/*
 * Binds the home screen layout to fifteen typed child references; its RelativeLayout root also
 * serves as the main field. The references cover the toolbar, its cover and avatar, three action
 * slots, the pager and the tab list. inflate always leaves the root detached during inflation and
 * can then add it to the parent before calling bind. bind casts the root first, then resolves
 * fourteen children by ID one after another, and the first null ends the search with a
 * NullPointerException naming that ID. Only a fully resolved set of views reaches the private
 * constructor.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.NonSwipeableViewPager;

/**
 * Binding for R.layout.bottom_navigation, the home screen: a toolbar with the title, avatar and the
 * current page's actions, the feature pages and the tab bar.
 */
public final class BottomNavigationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;
  /**
   * The same object as rootView; bind takes it from the root itself rather than from a lookup.
   */
  @NonNull
  public final RelativeLayout main;
  @NonNull
  public final RelativeLayout toolbar;
  @NonNull
  public final CoverImageView cover;
  @NonNull
  public final AvatarView avatar;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final FrameLayout primaryActionContainer;
  @NonNull
  public final ImageView primaryAction;
  /**
   * Typed as plain View, so only View methods such as setVisibility are reachable without a cast.
   */
  @NonNull
  public final View primaryActionBadge;
  @NonNull
  public final FrameLayout secondaryActionContainer;
  @NonNull
  public final ImageView secondaryAction;
  @NonNull
  public final View secondaryActionBadge;
  @NonNull
  public final FrameLayout labelActionContainer;
  @NonNull
  public final TextView labelAction;
  @NonNull
  public final NonSwipeableViewPager viewPager;
  @NonNull
  public final RecyclerView tabList;
  /**
   * The parameters are positional and several share a type, for example three FrameLayouts and two
   * ImageViews, so swapping two of them still compiles. Keep the order identical to the call in
   * bind.
   */
  private BottomNavigationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout main,
      @NonNull RelativeLayout toolbar,
      @NonNull CoverImageView cover,
      @NonNull AvatarView avatar,
      @NonNull TextView titleText,
      @NonNull FrameLayout primaryActionContainer,
      @NonNull ImageView primaryAction,
      @NonNull View primaryActionBadge,
      @NonNull FrameLayout secondaryActionContainer,
      @NonNull ImageView secondaryAction,
      @NonNull View secondaryActionBadge,
      @NonNull FrameLayout labelActionContainer,
      @NonNull TextView labelAction,
      @NonNull NonSwipeableViewPager viewPager,
      @NonNull RecyclerView tabList) {
    this.rootView = rootView;
    this.main = main;
    this.toolbar = toolbar;
    this.cover = cover;
    this.avatar = avatar;
    this.titleText = titleText;
    this.primaryActionContainer = primaryActionContainer;
    this.primaryAction = primaryAction;
    this.primaryActionBadge = primaryActionBadge;
    this.secondaryActionContainer = secondaryActionContainer;
    this.secondaryAction = secondaryAction;
    this.secondaryActionBadge = secondaryActionBadge;
    this.labelActionContainer = labelActionContainer;
    this.labelAction = labelAction;
    this.viewPager = viewPager;
    this.tabList = tabList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The root is attached below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigationBinding bind(@NonNull View rootView) {
    // id carries the ID of the current lookup out of the labeled block, so the error after it can
    // name the view that was missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException even when child views are also missing.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.cover;
      CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.primary_action_container;
      FrameLayout primaryActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryActionContainer == null) {
        break missingId;
      }

      id = R.id.primary_action;
      ImageView primaryAction = ViewBindings.findChildViewById(rootView, id);
      if (primaryAction == null) {
        break missingId;
      }

      // Each badge lookup follows its action icon, so if both primary_action and
      // primary_action_badge are absent, only primary_action is reported.
      id = R.id.primary_action_badge;
      View primaryActionBadge = ViewBindings.findChildViewById(rootView, id);
      if (primaryActionBadge == null) {
        break missingId;
      }

      id = R.id.secondary_action_container;
      FrameLayout secondaryActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionContainer == null) {
        break missingId;
      }

      id = R.id.secondary_action;
      ImageView secondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      id = R.id.secondary_action_badge;
      View secondaryActionBadge = ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionBadge == null) {
        break missingId;
      }

      id = R.id.label_action_container;
      FrameLayout labelActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelActionContainer == null) {
        break missingId;
      }

      id = R.id.label_action;
      TextView labelAction = ViewBindings.findChildViewById(rootView, id);
      if (labelAction == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tab_list;
      RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }

      // rootView is cast a second time here and passed alongside main, so both fields point at the
      // same RelativeLayout.
      return new BottomNavigationBinding((RelativeLayout) rootView, main, toolbar, cover, avatar, titleText, primaryActionContainer, primaryAction, primaryActionBadge, secondaryActionContainer, secondaryAction, secondaryActionBadge, labelActionContainer, labelAction, viewPager, tabList);
    }
    // getResourceName returns the package:type/entry form, so a missing tab list yields a message
    // ending in id/tab_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
