/*
 * Wraps the item_row view tree and exposes its RelativeLayout root and twelve required child
 * views. The child views include text fields, plain and aspect-ratio image views, a nested
 * RelativeLayout bar and a separator. The inflate overloads inflate the layout and pass the root
 * to bind, and bind can also wrap an existing view. bind checks the children one at a time in
 * field order, so a returned binding has every field set. Otherwise an exception names the first
 * child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.components.aspectviews.AspectImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the item_row layout.
 */
public final class ItemRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView footnote;

  /**
   * Declared as AspectImageView, as are comment and like, so the view with this id must be that
   * class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final AspectImageView badge;

  @NonNull
  public final ImageView status;

  @NonNull
  public final ImageView flag;

  /**
   * A RelativeLayout nested inside the root. bind requires that class for the view with this id.
   */
  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final AspectImageView comment;

  @NonNull
  public final AspectImageView like;

  /**
   * Held as a plain View, so the layout may use any widget class for this id.
   */
  @NonNull
  public final View bottomSeparator;

  @NonNull
  public final TextView commentsCount;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView likersText;

  /**
   * Argument order matches both the field order and the lookup order in bind, and all three must
   * change together.
   */
  private ItemRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView timestamp,
      @NonNull TextView footnote, @NonNull AspectImageView badge, @NonNull ImageView status,
      @NonNull ImageView flag, @NonNull RelativeLayout bottomBar, @NonNull AspectImageView comment,
      @NonNull AspectImageView like, @NonNull View bottomSeparator, @NonNull TextView commentsCount,
      @NonNull TextView likeCount, @NonNull TextView likersText) {
    this.rootView = rootView;
    this.timestamp = timestamp;
    this.footnote = footnote;
    this.badge = badge;
    this.status = status;
    this.flag = flag;
    this.bottomBar = bottomBar;
    this.comment = comment;
    this.like = like;
    this.bottomSeparator = bottomSeparator;
    this.commentsCount = commentsCount;
    this.likeCount = likeCount;
    this.likersText = likersText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes produce no layout params until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the row root, which bind needs. Manual
    // attaching follows, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Example: if like is absent, the timestamp through comment lookups succeed, id is left at
    // R.id.like, and the break skips the last four lookups. The message then names
    // <package>:id/like.
    missingId: {
      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.footnote;
      TextView footnote = ViewBindings.findChildViewById(rootView, id);
      if (footnote == null) {
        break missingId;
      }

      id = R.id.badge;
      AspectImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.status;
      ImageView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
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

      // Reached only after all twelve lookups returned non-null. The cast fails if rootView is not
      // a RelativeLayout.
      return new ItemRowBinding((RelativeLayout) rootView, timestamp, footnote, badge, status, flag,
          bottomBar, comment, like, bottomSeparator, commentsCount, likeCount, likersText);
    }
    // getResourceName converts the stored id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
