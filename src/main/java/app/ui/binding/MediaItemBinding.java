/*
 * Wraps the media_item layout: inflate builds the tree from R.layout.media_item and bind resolves
 * nineteen required children before constructing an instance. They comprise five container views
 * (image, animated, thumbnail, gif, photo), several ImageViews, a GPHMediaView, two aspect-ratio
 * layouts, a StyledPlayerView with play button and duration label, placeholders, an overlay and a
 * click target. Every one must be present; the lookup runs in declaration order and the first
 * missing id ends it with a NullPointerException naming it, so callers can use any field without
 * null checks.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectFrameLayout;
import io.aida.plato.components.aspectviews.AspectRelativeLayout;

/**
 * Holds typed references to the views of the media_item layout: one tile of a post's media grid
 * (image, photo, video thumbnail, gif, or the inline video player).
 */
public final class MediaItemBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The five containers are typed as plain View, so only their presence is checked, not their
   * class.
   */
  @NonNull
  public final View imageContainer;

  @NonNull
  public final View animatedContainer;

  @NonNull
  public final View thumbnailContainer;

  @NonNull
  public final View gifContainer;

  @NonNull
  public final View photoContainer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final ImageView photo;

  /**
   * ratioLayout and aspectFrame use the project's AspectRelativeLayout and AspectFrameLayout
   * types; bind checks their class through the cast on assignment.
   */
  @NonNull
  public final AspectRelativeLayout ratioLayout;

  @NonNull
  public final ImageView animatedImage;

  @NonNull
  public final AspectFrameLayout aspectFrame;

  /**
   * The player view is only bound here; no player is created or attached by this class.
   */
  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final View clickTarget;

  /**
   * Private and reached only from bind, which passes all nineteen views in the same order as the
   * fields.
   */
  private MediaItemBinding(@NonNull RelativeLayout rootView, @NonNull View imageContainer,
      @NonNull View animatedContainer, @NonNull View thumbnailContainer,
      @NonNull View gifContainer, @NonNull View photoContainer, @NonNull ImageView image,
      @NonNull ImageView thumbnail, @NonNull GPHMediaView gifView, @NonNull ImageView photo,
      @NonNull AspectRelativeLayout ratioLayout, @NonNull ImageView animatedImage,
      @NonNull AspectFrameLayout aspectFrame, @NonNull StyledPlayerView playerView,
      @NonNull ImageView playButton, @NonNull TextView durationLabel,
      @NonNull ImageView placeholder, @NonNull View overlay,
      @NonNull ImageView placeholderImage, @NonNull View clickTarget) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
    this.animatedContainer = animatedContainer;
    this.thumbnailContainer = thumbnailContainer;
    this.gifContainer = gifContainer;
    this.photoContainer = photoContainer;
    this.image = image;
    this.thumbnail = thumbnail;
    this.gifView = gifView;
    this.photo = photo;
    this.ratioLayout = ratioLayout;
    this.animatedImage = animatedImage;
    this.aspectFrame = aspectFrame;
    this.playerView = playerView;
    this.playButton = playButton;
    this.durationLabel = durationLabel;
    this.placeholder = placeholder;
    this.overlay = overlay;
    this.placeholderImage = placeholderImage;
    this.clickTarget = clickTarget;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; a null parent with attachToParent false never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the layout root, not parent; parent
    // only lets the inflater build layout parameters for it.
    View root = inflater.inflate(R.layout.media_item, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // On success the method returns inside this block; a break skips that return and lands on the
    // throw, with id left at the failed lookup.
    missingId: {
      id = R.id.image_container;
      View imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.animated_container;
      View animatedContainer = ViewBindings.findChildViewById(rootView, id);
      if (animatedContainer == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      View thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.gif_container;
      View gifContainer = ViewBindings.findChildViewById(rootView, id);
      if (gifContainer == null) {
        break missingId;
      }

      id = R.id.photo_container;
      View photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.gif_view;
      // The lookup's generic return is cast to GPHMediaView here; a different view class under
      // gif_view fails with ClassCastException, not the missing-view error.
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.ratio_layout;
      AspectRelativeLayout ratioLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratioLayout == null) {
        break missingId;
      }

      id = R.id.animated_image;
      ImageView animatedImage = ViewBindings.findChildViewById(rootView, id);
      if (animatedImage == null) {
        break missingId;
      }

      id = R.id.aspect_frame;
      AspectFrameLayout aspectFrame = ViewBindings.findChildViewById(rootView, id);
      if (aspectFrame == null) {
        break missingId;
      }

      id = R.id.player_view;
      // Same for the StyledPlayerView: presence and class are both checked before any binding
      // exists.
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.placeholder_image;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      // click_target is the last lookup, so its absence is only reported after all eighteen
      // earlier views were found.
      id = R.id.click_target;
      View clickTarget = ViewBindings.findChildViewById(rootView, id);
      if (clickTarget == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; several neighbours share the
      // type ImageView or View, so a swap would still compile.
      return new MediaItemBinding((RelativeLayout) rootView, imageContainer, animatedContainer,
          thumbnailContainer, gifContainer, photoContainer, image, thumbnail, gifView, photo,
          ratioLayout, animatedImage, aspectFrame, playerView, playButton, durationLabel,
          placeholder, overlay, placeholderImage, clickTarget);
    }
    // Example: if player_view were missing, the first twelve lookups succeed, id equals
    // R.id.player_view here, and the message ends with that resource's package:type/entry name.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
