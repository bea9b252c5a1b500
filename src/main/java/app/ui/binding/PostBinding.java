/*
 * Wraps the post layout, the largest set here: sixteen child views beneath a RelativeLayout root.
 * They cover vote and comment buttons, counts, category labels, text fields and several containers
 * typed only as View. inflate builds the tree and defers to bind. bind looks up each id in a fixed
 * order and either returns a binding whose fields are all non-null or throws a
 * NullPointerException naming the first absent id. The constructor only copies references, so its
 * parameter order must match the argument order used in bind.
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

import io.aida.plato.R;

/**
 * Holds typed references to the views of the post layout.
 */
public final class PostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView commentsButton;

  @NonNull
  public final ImageView upVoteButton;

  @NonNull
  public final ImageView downVoteButton;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as View, so callers needing methods of a more specific widget must cast.
   */
  @NonNull
  public final View image;

  @NonNull
  public final TextView firstCategory;

  @NonNull
  public final TextView secondCategory;

  @NonNull
  public final TextView commentsCount;

  @NonNull
  public final TextView voteCount;

  @NonNull
  public final View actions;

  @NonNull
  public final View footer;

  @NonNull
  public final View card;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userName;

  /**
   * Many parameters share a type (four ImageViews and eight TextViews), so passing two of them in
   * swapped order would still compile and leave fields pointing at the wrong views.
   */
  private PostBinding(@NonNull RelativeLayout rootView, @NonNull ImageView commentsButton,
      @NonNull ImageView upVoteButton, @NonNull ImageView downVoteButton, @NonNull ImageView icon,
      @NonNull View image, @NonNull TextView firstCategory, @NonNull TextView secondCategory,
      @NonNull TextView commentsCount, @NonNull TextView voteCount, @NonNull View actions,
      @NonNull View footer, @NonNull View card, @NonNull TextView body, @NonNull TextView date,
      @NonNull TextView title, @NonNull TextView userName) {
    this.rootView = rootView;
    this.commentsButton = commentsButton;
    this.upVoteButton = upVoteButton;
    this.downVoteButton = downVoteButton;
    this.icon = icon;
    this.image = image;
    this.firstCategory = firstCategory;
    this.secondCategory = secondCategory;
    this.commentsCount = commentsCount;
    this.voteCount = voteCount;
    this.actions = actions;
    this.footer = footer;
    this.card = card;
    this.body = body;
    this.date = date;
    this.title = title;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout parameters are generated for the root, so its layout_
    // attributes are ignored until something adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while a non-null parent still supplies
    // layout parameters; attachToParent set to true then requires parent to be non-null for
    // addView.
    View root = inflater.inflate(R.layout.post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups stop at the first failure, and id still holds that view's id. With sixteen lookups,
    // a layout missing only user_name runs the first fifteen before breaking with id set to
    // R.id.user_name.
    missingId: {
      id = R.id.comments_button;
      ImageView commentsButton = ViewBindings.findChildViewById(rootView, id);
      if (commentsButton == null) {
        break missingId;
      }

      id = R.id.up_vote_button;
      ImageView upVoteButton = ViewBindings.findChildViewById(rootView, id);
      if (upVoteButton == null) {
        break missingId;
      }

      id = R.id.down_vote_button;
      ImageView downVoteButton = ViewBindings.findChildViewById(rootView, id);
      if (downVoteButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      View image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.first_category;
      TextView firstCategory = ViewBindings.findChildViewById(rootView, id);
      if (firstCategory == null) {
        break missingId;
      }

      id = R.id.second_category;
      TextView secondCategory = ViewBindings.findChildViewById(rootView, id);
      if (secondCategory == null) {
        break missingId;
      }

      id = R.id.comments_count;
      TextView commentsCount = ViewBindings.findChildViewById(rootView, id);
      if (commentsCount == null) {
        break missingId;
      }

      id = R.id.vote_count;
      TextView voteCount = ViewBindings.findChildViewById(rootView, id);
      if (voteCount == null) {
        break missingId;
      }

      id = R.id.actions;
      View actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with any other root class throws
      // ClassCastException here.
      return new PostBinding((RelativeLayout) rootView, commentsButton, upVoteButton,
          downVoteButton, icon, image, firstCategory, secondCategory, commentsCount, voteCount,
          actions, footer, card, body, date, title, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
