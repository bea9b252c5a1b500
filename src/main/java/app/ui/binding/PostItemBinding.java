/*
 * Binds the post_item layout, one feed post card, into typed fields: header, media and GIF areas,
 * author details, like, comment and share counters, vote controls, and category and highlight
 * badges. inflate builds the tree and passes it to bind. bind checks every child ID in a fixed
 * order and calls the private constructor only after all of them are found, so a binding is never
 * created with a null view. The binding holds only view references and keeps no other state.
 * Callers read the public fields to fill or hide views for each post.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.components.aspectviews.AspectRelativeLayout;

/**
 * Binding for R.layout.post_item: a CardView root plus 40 child views. Every lookup must succeed,
 * so the layout must contain all 40 IDs even for views that a given post leaves hidden or empty.
 */
public final class PostItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, cast to CardView once at construction.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout footer;

  /**
   * mediaContainer and gifContainer are both AspectRelativeLayouts, but they are separate views,
   * each found under its own ID.
   */
  @NonNull
  public final AspectRelativeLayout mediaContainer;

  /**
   * A GIPHY SDK media view. The layout must declare this class or a subclass at the gifView ID, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final TextView nameText;

  /**
   * avatarImage, userPhoto and avatar are three separate views of three different types, each
   * found under its own ID.
   */
  @NonNull
  public final AspectImageView avatarImage;

  @NonNull
  public final TextView timeText;

  /**
   * Filled from the view with ID overlay, not from an ID that matches the field name.
   */
  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final CircleImageView userPhoto;

  @NonNull
  public final AspectImageView contentImage;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final RelativeLayout likeLayout;

  @NonNull
  public final CircleImageView likerPhoto;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final RelativeLayout commentLayout;

  @NonNull
  public final ImageView commentIcon;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final TextView shareCount;

  /**
   * Filled from the view with ID postThumbnail.
   */
  @NonNull
  public final AspectImageView thumbnail;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ImageView upVoteButton;

  @NonNull
  public final ImageView downVoteButton;

  /**
   * Typed only as View, so the layout may put any view class at this ID, and callers need a cast
   * to use any methods beyond View. The same holds for voteSpacer, categoryBadge,
   * categoryBackground, highlightBadge, divider and separator.
   */
  @NonNull
  public final View voteContainer;

  @NonNull
  public final View voteSpacer;

  @NonNull
  public final TextView voteCountText;

  @NonNull
  public final View categoryBadge;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final View categoryBackground;

  @NonNull
  public final ImageView highlightIcon;

  @NonNull
  public final View highlightBadge;

  @NonNull
  public final TextView highlightLabel;

  @NonNull
  public final AspectRelativeLayout gifContainer;

  /**
   * Takes the 40 children in the same order that bind finds them. Many arguments share a type:
   * swapping two of them, such as likeCount and commentCount, still compiles but puts each view in
   * the wrong field.
   */
  private PostItemBinding(@NonNull CardView rootView, @NonNull RelativeLayout header,
      @NonNull View divider, @NonNull LinearLayout footer,
      @NonNull AspectRelativeLayout mediaContainer, @NonNull GPHMediaView gifView,
      @NonNull LinearLayout actions, @NonNull TextView nameText,
      @NonNull AspectImageView avatarImage, @NonNull TextView timeText,
      @NonNull RelativeLayout bodyLayout, @NonNull CircleImageView userPhoto,
      @NonNull AspectImageView contentImage, @NonNull AvatarView avatar,
      @NonNull TextView userName, @NonNull RelativeLayout likeLayout,
      @NonNull CircleImageView likerPhoto, @NonNull View separator, @NonNull TextView likeCount,
      @NonNull RelativeLayout commentLayout, @NonNull ImageView commentIcon,
      @NonNull TextView commentCount, @NonNull RelativeLayout shareLayout,
      @NonNull TextView shareCount, @NonNull AspectImageView thumbnail, @NonNull TextView caption,
      @NonNull ImageView upVoteButton, @NonNull ImageView downVoteButton, @NonNull View voteContainer, @NonNull View voteSpacer, @NonNull TextView voteCountText, @NonNull View categoryBadge, @NonNull ImageView categoryIcon, @NonNull TextView categoryTitle, @NonNull TextView commentText, @NonNull TextView userNameText, @NonNull View categoryBackground, @NonNull ImageView highlightIcon, @NonNull View highlightBadge, @NonNull TextView highlightLabel, @NonNull AspectRelativeLayout gifContainer) {
    this.rootView = rootView;
    this.header = header;
    this.divider = divider;
    this.footer = footer;
    this.mediaContainer = mediaContainer;
    this.gifView = gifView;
    this.actions = actions;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.timeText = timeText;
    this.bodyLayout = bodyLayout;
    this.userPhoto = userPhoto;
    this.contentImage = contentImage;
    this.avatar = avatar;
    this.userName = userName;
    this.likeLayout = likeLayout;
    this.likerPhoto = likerPhoto;
    this.separator = separator;
    this.likeCount = likeCount;
    this.commentLayout = commentLayout;
    this.commentIcon = commentIcon;
    this.commentCount = commentCount;
    this.shareLayout = shareLayout;
    this.shareCount = shareCount;
    this.thumbnail = thumbnail;
    this.caption = caption;
    this.upVoteButton = upVoteButton;
    this.downVoteButton = downVoteButton;
    this.voteContainer = voteContainer;
    this.voteSpacer = voteSpacer;
    this.voteCountText = voteCountText;
    this.categoryBadge = categoryBadge;
    this.categoryIcon = categoryIcon;
    this.categoryTitle = categoryTitle;
    this.commentText = commentText;
    this.userNameText = userNameText;
    this.categoryBackground = categoryBackground;
    this.highlightIcon = highlightIcon;
    this.highlightBadge = highlightBadge;
    this.highlightLabel = highlightLabel;
    this.gifContainer = gifContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload here, so pass null and false to inflate without a parent.
   */
  @NonNull
  public static PostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding the root with addView means bind receives the post root.
    // With attach set to true, inflate would return the parent instead. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.post_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostItemBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. The 40 lookups run in fixed order and stop at the first miss,
    // so one failure names only one ID even when several are absent.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it. The
    // block's last statement is a return, so the code after the block runs only through a break.
    missingId: {
      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // findChildViewById is generic, and its result is cast to the type of the local on
      // assignment. If the layout puts a different view class at an ID, bind throws
      // ClassCastException there rather than a missing-ID exception.
      id = R.id.mediaContainer;
      AspectRelativeLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.gifView;
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      AspectImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // bodyLayout is looked up under R.id.overlay. CoverCardBinding also looks up R.id.overlay,
      // but each binding resolves it only within its own root.
      id = R.id.overlay;
      RelativeLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.userPhoto;
      CircleImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      id = R.id.contentImage;
      AspectImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      // AvatarView comes from a third-party library. The layout must put that class or a subclass
      // at this ID.
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.likeLayout;
      RelativeLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.likerPhoto;
      CircleImageView likerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (likerPhoto == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.likeCount;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.commentLayout;
      RelativeLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.commentIcon;
      ImageView commentIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentIcon == null) {
        break missingId;
      }

      id = R.id.commentCount;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      RelativeLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.shareCount;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      // Looked up by postThumbnail. VideoPostBinding's thumbnail field uses R.id.thumbnail, a
      // different ID.
      id = R.id.postThumbnail;
      AspectImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The five vote lookups from upVoteButton to voteCountText are required like all the others.
      // A post layout that does not show voting still has to contain these IDs.
      id = R.id.upVoteButton;
      ImageView upVoteButton = ViewBindings.findChildViewById(rootView, id);
      if (upVoteButton == null) {
        break missingId;
      }

      id = R.id.downVoteButton;
      ImageView downVoteButton = ViewBindings.findChildViewById(rootView, id);
      if (downVoteButton == null) {
        break missingId;
      }

      id = R.id.voteContainer;
      View voteContainer = ViewBindings.findChildViewById(rootView, id);
      if (voteContainer == null) {
        break missingId;
      }

      id = R.id.voteSpacer;
      View voteSpacer = ViewBindings.findChildViewById(rootView, id);
      if (voteSpacer == null) {
        break missingId;
      }

      id = R.id.voteCountText;
      TextView voteCountText = ViewBindings.findChildViewById(rootView, id);
      if (voteCountText == null) {
        break missingId;
      }

      // From here on, the category and highlight lookups typed as View accept any class. Only the
      // ImageView and TextView lookups restrict which class can appear at an ID.
      id = R.id.categoryBadge;
      View categoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (categoryBadge == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryTitle;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.userNameText;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.categoryBackground;
      View categoryBackground = ViewBindings.findChildViewById(rootView, id);
      if (categoryBackground == null) {
        break missingId;
      }

      id = R.id.highlightIcon;
      ImageView highlightIcon = ViewBindings.findChildViewById(rootView, id);
      if (highlightIcon == null) {
        break missingId;
      }

      id = R.id.highlightBadge;
      View highlightBadge = ViewBindings.findChildViewById(rootView, id);
      if (highlightBadge == null) {
        break missingId;
      }

      id = R.id.highlightLabel;
      TextView highlightLabel = ViewBindings.findChildViewById(rootView, id);
      if (highlightLabel == null) {
        break missingId;
      }

      // This is the last lookup. Getting past it means all 40 views were found and the constructor
      // can run.
      id = R.id.gifContainer;
      AspectRelativeLayout gifContainer = ViewBindings.findChildViewById(rootView, id);
      if (gifContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if post_item's root is not a CardView. It runs
      // only after every child was found.
      return new PostItemBinding((CardView) rootView, header, divider, footer, mediaContainer,
          gifView, actions, nameText, avatarImage, timeText, bodyLayout, userPhoto, contentImage,
          avatar, userName, likeLayout, likerPhoto, separator, likeCount, commentLayout,
          commentIcon, commentCount, shareLayout, shareCount, thumbnail, caption,
          upVoteButton, downVoteButton, voteContainer, voteSpacer, voteCountText, categoryBadge, categoryIcon, categoryTitle, commentText, userNameText, categoryBackground, highlightIcon, highlightBadge, highlightLabel, gifContainer);
    }
    // For example, if only commentIcon is missing, the 19 lookups before it succeed and the
    // message names commentIcon's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
