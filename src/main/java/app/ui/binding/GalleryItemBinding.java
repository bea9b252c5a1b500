/*
 * Binds the gallery_item layout: a RelativeLayout root with ten children, namely three
 * AspectImageViews, three TextViews, a RelativeLayout bar and three plain Views. Inflation and
 * direct binding both go through bind, which looks up each child by id in a fixed order. It builds
 * the binding only after all ten are found, and reports the first absent id in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.components.aspectviews.AspectImageView;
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

  /**
   * The fields LayoutInflater, View and ViewGroup keep their names as they stand. Each holds the
   * plain View found under gallery_item_layoutinflater, gallery_item_view and
   * gallery_item_viewgroup respectively.
   */
  @NonNull
  public final View LayoutInflater;

  @NonNull
  public final View View;

  @NonNull
  public final View ViewGroup;

  @NonNull
  public final AspectImageView image;

  @NonNull
  public final AspectImageView like;

  @NonNull
  public final TextView commentsCount;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView likersText;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final AspectImageView comment;

  /**
   * Only bind calls this. Its arguments are positional, and several share a type (three Views,
   * three AspectImageViews, three TextViews). An order mismatch with bind's call would compile yet
   * store the wrong view in a field.
   */
  private GalleryItemBinding(@NonNull RelativeLayout rootView, @NonNull View LayoutInflater,
      @NonNull View View, @NonNull View ViewGroup, @NonNull AspectImageView image, @NonNull AspectImageView like,
      @NonNull TextView commentsCount, @NonNull TextView likeCount, @NonNull TextView likersText,
      @NonNull RelativeLayout bottomBar, @NonNull AspectImageView comment) {
    this.rootView = rootView;
    this.LayoutInflater = LayoutInflater;
    this.View = View;
    this.ViewGroup = ViewGroup;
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
    // parent only shapes the root's layout parameters; the root is added to parent separately,
    // which needs a non-null parent when attachToParent is true.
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
      // The three plain-View lookups come first, so an absent gallery_item_layoutinflater is
      // reported before any image or text view is checked.
      id = R.id.gallery_item_layoutinflater;
      View LayoutInflater = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInflater == null) {
        break missingId;
      }

      id = R.id.gallery_item_view;
      View View = ViewBindings.findChildViewById(rootView, id);
      if (View == null) {
        break missingId;
      }

      id = R.id.gallery_item_viewgroup;
      View ViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (ViewGroup == null) {
        break missingId;
      }

      // Each lookup's result type comes from the variable it is assigned to. If the view under
      // image is not an AspectImageView, the assignment throws ClassCastException rather than the
      // missing-id error.
      id = R.id.image;
      AspectImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.like;
      AspectImageView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.comments_count;
      TextView commentsCount = ViewBindings.findChildViewById(rootView, id);
      if (commentsCount == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.likers_text;
      TextView likersText = ViewBindings.findChildViewById(rootView, id);
      if (likersText == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.comment;
      AspectImageView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root cast requires gallery_item's root
      // element to be a RelativeLayout.
      return new GalleryItemBinding((RelativeLayout) rootView, LayoutInflater, View, ViewGroup,
          image, like, commentsCount, likeCount, likersText, bottomBar, comment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
