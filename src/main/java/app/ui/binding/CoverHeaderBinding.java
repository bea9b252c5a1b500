/*
 * Wraps one inflated cover_header layout, whose root is a RelativeLayout, and exposes its child
 * views as typed fields. inflate builds the tree and passes the root to bind. bind looks up each
 * required child by id in a fixed order and stops with a NullPointerException naming the first id
 * it cannot find. One field, coverRow, is not a child at all but the root view itself, taken from
 * a cast partway through bind. Once built, the binding holds only these final references into the
 * view tree returned by getRoot.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.components.aspectviews.CoverImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoverHeaderBinding implements ViewBinding {
  /**
   * Same object as coverRow; both come from casting rootView to RelativeLayout in bind.
   */
  private final RelativeLayout root;

  public final LinearLayout leftPanel;

  public final TextView leftLabel;

  public final LinearLayout rightPanel;

  public final TextView rightLabel;

  public final RelativeLayout headerRow;

  /**
   * This field is filled from the cover_divider id, not divider. The avatar fields likewise come
   * from cover_avatar_ ids, so search the layout by id, not by field name.
   */
  public final View divider;

  public final TextView headerTitle;

  public final RelativeLayout bodyRow;

  public final TextView bodyTitle;

  public final TextView bodySubtitle;

  /**
   * Not looked up by id: bind passes the cast root view into this slot, so for every binding built
   * by bind, coverRow is the same object getRoot returns.
   */
  public final RelativeLayout coverRow;

  public final CoverImageView cover;

  public final RelativeLayout topRow;

  public final RelativeLayout bottomRow;

  public final AspectImageView imageOne;

  public final RelativeLayout imageRow;

  public final AspectImageView imageTwo;

  public final TextView captionOne;

  public final TextView captionTwo;

  public final TextView captionThree;

  public final RelativeLayout footerRow;

  public final TextView footerText;

  public final AvatarView avatarOne;

  public final AvatarView avatarTwo;

  public final AvatarView avatarThree;

  public final TextView summary;

  private CoverHeaderBinding(RelativeLayout root, LinearLayout leftPanel, TextView leftLabel,
      LinearLayout rightPanel, TextView rightLabel, RelativeLayout headerRow, View divider,
      TextView headerTitle, RelativeLayout bodyRow, TextView bodyTitle, TextView bodySubtitle,
      RelativeLayout coverRow, CoverImageView cover, RelativeLayout topRow,
      RelativeLayout bottomRow, AspectImageView imageOne, RelativeLayout imageRow,
      AspectImageView imageTwo, TextView captionOne, TextView captionTwo, TextView captionThree,
      RelativeLayout footerRow, TextView footerText, AvatarView avatarOne, AvatarView avatarTwo,
      AvatarView avatarThree, TextView summary) {
    this.root = root;
    this.leftPanel = leftPanel;
    this.leftLabel = leftLabel;
    this.rightPanel = rightPanel;
    this.rightLabel = rightLabel;
    this.headerRow = headerRow;
    this.divider = divider;
    this.headerTitle = headerTitle;
    this.bodyRow = bodyRow;
    this.bodyTitle = bodyTitle;
    this.bodySubtitle = bodySubtitle;
    this.coverRow = coverRow;
    this.cover = cover;
    this.topRow = topRow;
    this.bottomRow = bottomRow;
    this.imageOne = imageOne;
    this.imageRow = imageRow;
    this.imageTwo = imageTwo;
    this.captionOne = captionOne;
    this.captionTwo = captionTwo;
    this.captionThree = captionThree;
    this.footerRow = footerRow;
    this.footerText = footerText;
    this.avatarOne = avatarOne;
    this.avatarTwo = avatarTwo;
    this.avatarThree = avatarThree;
    this.summary = summary;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * The only inflate method in this class; callers with no parent pass null and false. A null
   * parent with attachToParent true throws NullPointerException at addView.
   */
  public static CoverHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view as the inflated root rather than the parent. Attachment is
    // done by hand below, and bind runs afterwards, so a missing child throws with the root
    // already in parent.
    View root = inflater.inflate(R.layout.cover_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is cast to its field's type, so a child of the wrong class fails with
   * ClassCastException rather than the missing-view message.
   */
  public static CoverHeaderBinding bind(View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.left_panel;
      LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.left_label;
      TextView leftLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.right_panel;
      LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.right_label;
      TextView rightLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      id = R.id.header_row;
      RelativeLayout headerRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.cover_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.body_row;
      RelativeLayout bodyRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyRow == null) {
        break missingId;
      }

      id = R.id.body_title;
      TextView bodyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyTitle == null) {
        break missingId;
      }

      id = R.id.body_subtitle;
      TextView bodySubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodySubtitle == null) {
        break missingId;
      }

      // The root cast happens here, between the body_subtitle and cover lookups. A root that is
      // not a RelativeLayout throws ClassCastException before cover or any later id is checked,
      // while a missing earlier child still produces the NullPointerException first.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.cover;
      CoverImageView cover = (CoverImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.top_row;
      RelativeLayout topRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topRow == null) {
        break missingId;
      }

      id = R.id.bottom_row;
      RelativeLayout bottomRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.image_one;
      AspectImageView imageOne = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_row;
      RelativeLayout imageRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageRow == null) {
        break missingId;
      }

      id = R.id.image_two;
      AspectImageView imageTwo = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.caption_one;
      TextView captionOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionOne == null) {
        break missingId;
      }

      id = R.id.caption_two;
      TextView captionTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionTwo == null) {
        break missingId;
      }

      id = R.id.caption_three;
      TextView captionThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionThree == null) {
        break missingId;
      }

      id = R.id.footer_row;
      RelativeLayout footerRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.cover_avatar_one;
      AvatarView avatarOne = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarOne == null) {
        break missingId;
      }

      id = R.id.cover_avatar_two;
      AvatarView avatarTwo = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarTwo == null) {
        break missingId;
      }

      id = R.id.cover_avatar_three;
      AvatarView avatarThree = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarThree == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // rootView is cast again for the root slot, and the local root from the earlier cast fills
      // the coverRow slot, so both fields refer to one view.
      return new CoverHeaderBinding((RelativeLayout) rootView, leftPanel, leftLabel, rightPanel,
          rightLabel, headerRow, divider, headerTitle, bodyRow, bodyTitle, bodySubtitle, root,
          cover, topRow, bottomRow, imageOne, imageRow, imageTwo, captionOne, captionTwo,
          captionThree, footerRow, footerText, avatarOne, avatarTwo, avatarThree, summary);
    }
    // id is the first one that came back null; getResourceName gives its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
