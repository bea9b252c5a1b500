package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the gallery_item layout.
 */
public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View image;

  @NonNull
  public final View like;

  @NonNull
  public final View commentsCount;

  @NonNull
  public final View likeCount;

  @NonNull
  public final View likersText;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final View comment;

  private GalleryItemBinding(@NonNull RelativeLayout rootView, @NonNull View image,
      @NonNull View like, @NonNull View commentsCount, @NonNull View likeCount,
      @NonNull View likersText, @NonNull View bottomBar, @NonNull View comment) {
    this.rootView = rootView;
    this.image = image;
    this.like = like;
    this.commentsCount = commentsCount;
    this.likeCount = likeCount;
    this.likersText = likersText;
    this.bottomBar = bottomBar;
    this.comment = comment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.image;
      View image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.like;
      View like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.comments_count;
      View commentsCount = ViewBindings.findChildViewById(rootView, id);
      if (commentsCount == null) {
        break missingId;
      }

      id = R.id.like_count;
      View likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.likers_text;
      View likersText = ViewBindings.findChildViewById(rootView, id);
      if (likersText == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.comment;
      View comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      return new GalleryItemBinding((RelativeLayout) rootView, image, like, commentsCount,
          likeCount, likersText, bottomBar, comment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
