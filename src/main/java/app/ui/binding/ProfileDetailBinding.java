/*
 * Binds the profile_detail layout, a RelativeLayout root holding seventeen child views. These
 * include four RelativeLayouts, four untyped Views, a RecyclerView, a NonSwipeableViewPager, an
 * AvatarView and a CoverImageView. bind looks up every one of them by id and builds the binding
 * only when all are found; otherwise it throws a NullPointerException naming the first missing id.
 * The inflate overloads inflate the layout and pass the root to bind, and getRoot returns that
 * root.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.NonSwipeableViewPager;

import io.aida.plato.R;

public final class ProfileDetailBinding implements androidx.viewbinding.ViewBinding {
  public final ImageView image;

  public final RelativeLayout header;

  /**
   * Held as a plain View, like overlay, separatorTop and separatorBottom, so bind checks only that
   * the id exists and not the view's type.
   */
  public final View divider;

  public final TextView title;

  public final CardView card;

  public final ImageView badge;

  public final RelativeLayout panel;

  public final View overlay;

  public final CoverImageView cover;

  public final RecyclerView list;

  /**
   * Bound to the view with id frame_container, which must be a RelativeLayout in this layout. The
   * cast applies only within this tree.
   */
  public final RelativeLayout section;

  public final NonSwipeableViewPager pager;

  public final AvatarView avatar;

  /**
   * Bound to top_divider, while separatorBottom uses separator_bottom and divider uses
   * profile_detail_divider, so these are three distinct views.
   */
  public final View separatorTop;

  public final View separatorBottom;

  /**
   * Bound to the view with id label.
   */
  public final TextView caption;

  public final RelativeLayout actionBar;

  private ProfileDetailBinding(RelativeLayout root, ImageView image, RelativeLayout header,
      View divider, TextView title, CardView card, ImageView badge, RelativeLayout panel,
      View overlay, CoverImageView cover, RecyclerView list, RelativeLayout section,
      NonSwipeableViewPager pager, AvatarView avatar, View separatorTop, View separatorBottom,
      TextView caption, RelativeLayout actionBar) {
    this.root = root;
    this.image = image;
    this.header = header;
    this.divider = divider;
    this.title = title;
    this.card = card;
    this.badge = badge;
    this.panel = panel;
    this.overlay = overlay;
    this.cover = cover;
    this.list = list;
    this.section = section;
    this.pager = pager;
    this.avatar = avatar;
    this.separatorTop = separatorTop;
    this.separatorBottom = separatorBottom;
    this.caption = caption;
    this.actionBar = actionBar;
  }

  /**
   * Seventeen lookups run in field order, from profile_detail_image to action_bar. When one
   * returns null, the break leaves id at that lookup. For example, a missing cover is reported as
   * cover after image through overlay were found, and list onward are never searched.
   */
  public static ProfileDetailBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.profile_detail_image;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.profile_detail_divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.panel;
      RelativeLayout panel = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.cover;
      CoverImageView cover = (CoverImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.frame_container;
      RelativeLayout section = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      id = R.id.pager;
      // The view under pager must be the NonSwipeableViewPager class imported from
      // io.aida.plato.components.fragments. A plain ViewPager under this id would fail the cast.
      NonSwipeableViewPager pager = (NonSwipeableViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.profile_detail_avatar;
      AvatarView avatar = (AvatarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View separatorTop = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.separator_bottom;
      View separatorBottom = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separatorBottom == null) {
        break missingId;
      }

      id = R.id.label;
      TextView caption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.action_bar;
      RelativeLayout actionBar = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // rootView is cast here, after every lookup, so a root that is not a RelativeLayout is
      // caught only once all ids are present.
      return new ProfileDetailBinding((RelativeLayout) rootView, image, header, divider, title, card, badge, panel, overlay, cover, list, section, pager, avatar, separatorTop, separatorBottom, caption, actionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProfileDetailBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout params, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  public static ProfileDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated root rather than parent,
    // which is what bind needs. addView does the attaching instead.
    View root = inflater.inflate(R.layout.profile_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private final RelativeLayout root;

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
