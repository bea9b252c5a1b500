/*
 * Binds the gallery_item2 layout, a RelativeLayout root with thirteen children. They are: date and
 * title TextViews, a progress layout and ProgressBar, a container, a RelativeLayout bottom bar,
 * comment and like AspectImageViews, a separator, three count or likers TextViews, and a
 * CoverImageView thumbnail. bind looks up all thirteen by id in a fixed order and returns a
 * binding only when every one is present. Otherwise it throws a NullPointerException naming the
 * first absent id. Both inflate methods finish by calling bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.ProgressBar;
import io.aida.plato.components.aspectviews.AspectImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the gallery_item2 layout.
 */
public final class GalleryItemBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final View progressLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View container;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final AspectImageView comment;

  @NonNull
  public final AspectImageView like;

  @NonNull
  public final View bottomSeparator;

  @NonNull
  public final TextView commentsCount;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView likersText;

  @NonNull
  public final CoverImageView thumbnail;

  /**
   * Only bind calls this. The fourteen parameters are positional and four of them are plain Views.
   * Reordering them here without the same change in bind's call would compile but put, say,
   * container into progressLayout.
   */
  private GalleryItemBinding2(@NonNull RelativeLayout rootView, @NonNull TextView date,
      @NonNull View progressLayout, @NonNull ProgressBar progressBar, @NonNull View container,
      @NonNull TextView title, @NonNull RelativeLayout bottomBar, @NonNull AspectImageView comment, @NonNull AspectImageView like,
      @NonNull View bottomSeparator, @NonNull TextView commentsCount, @NonNull TextView likeCount,
      @NonNull TextView likersText, @NonNull CoverImageView thumbnail) {
    this.rootView = rootView;
    this.date = date;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.container = container;
    this.title = title;
    this.bottomBar = bottomBar;
    this.comment = comment;
    this.like = like;
    this.bottomSeparator = bottomSeparator;
    this.commentsCount = commentsCount;
    this.likeCount = likeCount;
    this.likersText = likersText;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only for the root's layout parameters; attaching is a
    // separate addView, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.gallery_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups stop at the first null. With date and progress_layout present but progress_bar
    // absent, id still holds progress_bar when the block is left, and that is the name in the
    // message.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The generic lookup is cast to the variable's type, so the view under progress_bar must be
      // an android.widget.ProgressBar or this assignment throws ClassCastException.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Here bottom_bar must resolve to a RelativeLayout; a different container class under that
      // id fails at this assignment, not with the missing-view message.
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

      id = R.id.like;
      AspectImageView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.bottom_separator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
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

      id = R.id.thumbnail;
      // A CoverImageView is required here, unlike the AspectImageView type used for comment and
      // like; another class under thumbnail fails with ClassCastException.
      CoverImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the root cast needs
      // gallery_item2's root element to be a RelativeLayout.
      return new GalleryItemBinding2((RelativeLayout) rootView, date, progressLayout, progressBar,
          container, title, bottomBar, comment, like, bottomSeparator, commentsCount, likeCount,
          likersText, thumbnail);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message identifies the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
