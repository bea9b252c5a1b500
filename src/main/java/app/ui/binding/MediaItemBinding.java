package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectRelativeLayout;

/**
 * Holds typed references to the views of the media_item layout.
 */
public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View imageContainer;

  @NonNull
  public final View animatedContainer;

  @NonNull
  public final View thumbnailContainer;

  @NonNull
  public final GPHMediaView gifContainer;

  @NonNull
  public final View photoContainer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View thumbnail;

  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final View photo;

  @NonNull
  public final AspectRelativeLayout ratioLayout;

  @NonNull
  public final View animatedImage;

  @NonNull
  public final View AvatarLoader;

  @NonNull
  public final View ImageLoader;

  @NonNull
  public final View visibility;

  @NonNull
  public final View setImageBitmap;

  @NonNull
  public final View drawable;

  private MediaItemBinding(@NonNull RelativeLayout rootView, @NonNull View imageContainer,
      @NonNull View animatedContainer, @NonNull View thumbnailContainer,
      @NonNull GPHMediaView gifContainer, @NonNull View photoContainer, @NonNull ImageView image,
      @NonNull View thumbnail, @NonNull GPHMediaView gifView, @NonNull View photo,
      @NonNull AspectRelativeLayout ratioLayout, @NonNull View animatedImage,
      @NonNull View AvatarLoader, @NonNull View ImageLoader, @NonNull View visibility,
      @NonNull View setImageBitmap, @NonNull View drawable) {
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
    this.AvatarLoader = AvatarLoader;
    this.ImageLoader = ImageLoader;
    this.visibility = visibility;
    this.setImageBitmap = setImageBitmap;
    this.drawable = drawable;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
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
      GPHMediaView gifContainer = ViewBindings.findChildViewById(rootView, id);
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
      View thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.gif_view;
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.photo;
      View photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.ratio_layout;
      AspectRelativeLayout ratioLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratioLayout == null) {
        break missingId;
      }

      id = R.id.animated_image;
      View animatedImage = ViewBindings.findChildViewById(rootView, id);
      if (animatedImage == null) {
        break missingId;
      }

      id = R.id.media_item_avatarloader;
      View AvatarLoader = ViewBindings.findChildViewById(rootView, id);
      if (AvatarLoader == null) {
        break missingId;
      }

      id = R.id.media_item_imageloader;
      View ImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (ImageLoader == null) {
        break missingId;
      }

      id = R.id.visibility;
      View visibility = ViewBindings.findChildViewById(rootView, id);
      if (visibility == null) {
        break missingId;
      }

      id = R.id.set_image_bitmap;
      View setImageBitmap = ViewBindings.findChildViewById(rootView, id);
      if (setImageBitmap == null) {
        break missingId;
      }

      id = R.id.drawable;
      View drawable = ViewBindings.findChildViewById(rootView, id);
      if (drawable == null) {
        break missingId;
      }

      return new MediaItemBinding((RelativeLayout) rootView, imageContainer, animatedContainer,
          thumbnailContainer, gifContainer, photoContainer, image, thumbnail, gifView, photo,
          ratioLayout, animatedImage, AvatarLoader, ImageLoader, visibility, setImageBitmap,
          drawable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
