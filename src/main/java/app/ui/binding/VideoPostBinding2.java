/*
 * Maps the video_post2 layout, rooted in a LinearLayout, to typed fields for its two cards, cover
 * image, description, share button, label, thumbnail, player and a custom container. inflate
 * builds the tree from R.layout.video_post2 and passes the root to bind. bind finds the nine
 * children in a fixed order and constructs the binding, or throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.utils.ReadMoreTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class VideoPostBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from R.id.video_post2_cover and cast to CoverImageView.
   */
  @NonNull
  public final CoverImageView cover;

  @NonNull
  public final ConstraintLayout customContainer;

  /**
   * Cast to ReadMoreTextView, so the view under R.id.description must be of that class, or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final ReadMoreTextView description;

  @NonNull
  public final CardView mediaCard;

  /**
   * Only the view is stored here; no player is attached to it by this class.
   */
  @NonNull
  public final PlayerView player;

  @NonNull
  public final Button shareButton;

  /**
   * Filled from R.id.label.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final CardView topCard;

  /**
   * Only bind calls this, with every argument already checked for null. The parameter order
   * differs from the lookup order, so additions must be matched by name.
   */
  private VideoPostBinding2(@NonNull LinearLayout rootView, @NonNull CoverImageView cover,
      @NonNull ConstraintLayout customContainer, @NonNull ReadMoreTextView description,
      @NonNull CardView mediaCard, @NonNull PlayerView player, @NonNull Button shareButton,
      @NonNull TextView textView, @NonNull ImageView thumbImage, @NonNull CardView topCard) {
    this.rootView = rootView;
    this.cover = cover;
    this.customContainer = customContainer;
    this.description = description;
    this.mediaCard = mediaCard;
    this.player = player;
    this.shareButton = shareButton;
    this.textView = textView;
    this.thumbImage = thumbImage;
    this.topCard = topCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPostBinding2 inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPostBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true, it must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.video_post2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPostBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order decides the error: with both media_card and player absent, media_card is
      // reported because it is checked first.
      id = R.id.media_card;
      CardView mediaCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (mediaCard == null) {
        break missingId;
      }

      id = R.id.top_card;
      CardView topCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = R.id.video_post2_cover;
      CoverImageView cover = (CoverImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.description;
      ReadMoreTextView description = (ReadMoreTextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      ImageView thumbImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.label;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.player;
      PlayerView player = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.custom_container;
      ConstraintLayout customContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (customContainer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root is cast to LinearLayout only at this
      // point.
      return new VideoPostBinding2((LinearLayout) rootView, cover, customContainer, description,
          mediaCard, player, shareButton, textView, thumbImage, topCard);
    }
    // Reached only through a break. getResourceName turns the stored id into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
