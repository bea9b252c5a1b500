/*
 * Binds the fragment_comments layout, which holds a post header with author, text, image and vote
 * controls, a comment list, a mentions-capable comment input with a suggestions list, and a
 * loading view with a progress wheel. inflate builds the tree and hands its root to bind. bind
 * looks up 21 child IDs in a fixed order and passes them positionally to the private constructor,
 * which stores each in a final field next to the RelativeLayout root. The first missing ID ends
 * the lookups and is reported by name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the fragment_comments layout.
 */
public final class FragmentCommentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final RecyclerView commentsList;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final ImageView upVoteButton;

  @NonNull
  public final ImageView downVoteButton;

  /**
   * Typed as MentionsEditText, so the view with comment_input must be that class or a subclass, or
   * the typed lookup throws ClassCastException.
   */
  @NonNull
  public final MentionsEditText commentInput;

  @NonNull
  public final RecyclerView suggestionsList;

  /**
   * postHeader and postContainer are held as plain View, so any view type with these IDs satisfies
   * the lookup.
   */
  @NonNull
  public final View postHeader;

  @NonNull
  public final View postContainer;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView postTime;

  @NonNull
  public final TextView postText;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView postTitle;

  @NonNull
  public final ImageView sendButton;

  /**
   * divider and loadingView are also plain View fields; only their presence is checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView commentsHeader;

  @NonNull
  public final TextView voteCount;

  @NonNull
  public final ImageView commentIcon;

  @NonNull
  public final View loadingView;

  @NonNull
  public final ProgressWheel progressWheel;

  /**
   * Arguments are positional and many share a type, such as the six ImageView and seven TextView
   * ones, so bind must pass them in exactly this order; a swap would still compile but store the
   * wrong view in a field.
   */
  private FragmentCommentsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView userAvatar,
      @NonNull RecyclerView commentsList, @NonNull ImageView postImage, @NonNull ImageView upVoteButton,
      @NonNull ImageView downVoteButton, @NonNull MentionsEditText commentInput,
      @NonNull RecyclerView suggestionsList, @NonNull View postHeader, @NonNull View postContainer,
      @NonNull TextView userName, @NonNull TextView postTime, @NonNull TextView postText,
      @NonNull TextView commentCount, @NonNull TextView postTitle, @NonNull ImageView sendButton,
      @NonNull View divider, @NonNull TextView commentsHeader, @NonNull TextView voteCount,
      @NonNull ImageView commentIcon, @NonNull View loadingView,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.userAvatar = userAvatar;
    this.commentsList = commentsList;
    this.postImage = postImage;
    this.upVoteButton = upVoteButton;
    this.downVoteButton = downVoteButton;
    this.commentInput = commentInput;
    this.suggestionsList = suggestionsList;
    this.postHeader = postHeader;
    this.postContainer = postContainer;
    this.userName = userName;
    this.postTime = postTime;
    this.postText = postText;
    this.commentCount = commentCount;
    this.postTitle = postTitle;
    this.sendButton = sendButton;
    this.divider = divider;
    this.commentsHeader = commentsHeader;
    this.voteCount = voteCount;
    this.commentIcon = commentIcon;
    this.loadingView = loadingView;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false gives the root the parent's layout params without
    // attaching it; the addView call below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break exits with id set to the ID that returned null, skipping every later lookup and
    // the return at the end of the block.
    missingId: {
      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.comments_list;
      RecyclerView commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.post_image;
      ImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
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

      id = R.id.comment_input;
      // The lookup's result is cast to the local's declared type, so a plain EditText with this ID
      // would throw here rather than reach the constructor.
      MentionsEditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.suggestions_list;
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      id = R.id.post_header;
      View postHeader = ViewBindings.findChildViewById(rootView, id);
      if (postHeader == null) {
        break missingId;
      }

      id = R.id.post_container;
      View postContainer = ViewBindings.findChildViewById(rootView, id);
      if (postContainer == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.post_time;
      TextView postTime = ViewBindings.findChildViewById(rootView, id);
      if (postTime == null) {
        break missingId;
      }

      id = R.id.post_text;
      TextView postText = ViewBindings.findChildViewById(rootView, id);
      if (postText == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.post_title;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.comments_header;
      TextView commentsHeader = ViewBindings.findChildViewById(rootView, id);
      if (commentsHeader == null) {
        break missingId;
      }

      id = R.id.vote_count;
      TextView voteCount = ViewBindings.findChildViewById(rootView, id);
      if (voteCount == null) {
        break missingId;
      }

      id = R.id.comment_icon;
      ImageView commentIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentIcon == null) {
        break missingId;
      }

      // Lookups are scoped to this rootView, so an ID name like loading_view can also appear in
      // other layouts without conflict.
      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // progress_wheel is the last check, so the binding is built only once all 21 IDs resolve; an
      // absent ID earlier in the order hides any later absent ones.
      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // The argument order here mirrors the constructor's parameters; the root cast throws
      // ClassCastException if the top view is not a RelativeLayout.
      return new FragmentCommentsBinding((RelativeLayout) rootView, userAvatar, commentsList,
          postImage, upVoteButton, downVoteButton, commentInput, suggestionsList, postHeader,
          postContainer, userName, postTime, postText, commentCount, postTitle, sendButton, divider,
          commentsHeader, voteCount, commentIcon, loadingView, progressWheel);
    }
    // If vote_count were absent, id would still be R.id.vote_count, and the message would end in
    // id/vote_count even if comment_icon were missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
