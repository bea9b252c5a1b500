/*
 * Binds the comment layout: one field per child view, plus adaptive, which holds a CardItemBinding
 * instead of a raw view. bind looks each id up in a fixed order. When it reaches adaptive, it
 * finds that view and immediately passes it to CardItemBinding.bind, storing the nested binding.
 * Construction happens only once all twenty lookups have returned a view; any missing one aborts
 * with an exception naming its id. The inflate overloads only create the view tree and feed its
 * root to bind.
 */
package app.ui.binding;

import com.flipboard.bottomsheet.BottomSheetLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the comment layout.
 * adaptive holds bindings of included layouts rather than plain views.
 */
public final class CommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds whatever CardItemBinding.bind returned for the view with id adaptive; this class keeps
   * no separate reference to that view.
   */
  @NonNull
  public final CardItemBinding adaptive;

  @NonNull
  public final BottomSheetLayout bottomSheet;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ImageView gifButton;

  @NonNull
  public final RecyclerView commentsList;

  @NonNull
  public final GPHMediaView gifPreview;

  @NonNull
  public final View loadingView;

  @NonNull
  public final ProgressWheel loadingIndicator;

  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final ImageView closeGifButton;

  @NonNull
  public final MentionsEditText commentEdit;

  @NonNull
  public final TextView commentsCount;

  @NonNull
  public final View container;

  @NonNull
  public final View editContainer;

  @NonNull
  public final View textContainer;

  @NonNull
  public final CardView inputCard;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final TextView commentCountText;

  @NonNull
  public final TextView likersText;

  @NonNull
  public final RecyclerView suggestionsList;

  /**
   * Arguments are positional, and types repeat: sendButton, gifButton and closeGifButton are all
   * ImageView, and gifPreview and gifView are both GPHMediaView. Swapping same-typed arguments at
   * the call in bind would compile and silently misassign fields.
   */
  private CommentBinding(@NonNull RelativeLayout rootView, @NonNull CardItemBinding adaptive,
      @NonNull BottomSheetLayout bottomSheet, @NonNull ImageView sendButton, @NonNull ImageView gifButton,
      @NonNull RecyclerView commentsList, @NonNull GPHMediaView gifPreview,
      @NonNull View loadingView, @NonNull ProgressWheel loadingIndicator, @NonNull GPHMediaView gifView,
      @NonNull ImageView closeGifButton, @NonNull MentionsEditText commentEdit,
      @NonNull TextView commentsCount, @NonNull View container, @NonNull View editContainer,
      @NonNull View textContainer, @NonNull CardView inputCard, @NonNull TextView likeCountText,
      @NonNull TextView commentCountText, @NonNull TextView likersText,
      @NonNull RecyclerView suggestionsList) {
    this.rootView = rootView;
    this.adaptive = adaptive;
    this.bottomSheet = bottomSheet;
    this.sendButton = sendButton;
    this.gifButton = gifButton;
    this.commentsList = commentsList;
    this.gifPreview = gifPreview;
    this.loadingView = loadingView;
    this.loadingIndicator = loadingIndicator;
    this.gifView = gifView;
    this.closeGifButton = closeGifButton;
    this.commentEdit = commentEdit;
    this.commentsCount = commentsCount;
    this.container = container;
    this.editContainer = editContainer;
    this.textContainer = textContainer;
    this.inputCard = inputCard;
    this.likeCountText = likeCountText;
    this.commentCountText = commentCountText;
    this.likersText = likersText;
    this.suggestionsList = suggestionsList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout_ attributes have no container to produce
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is this layout's root and not parent. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.adaptive;
      View adaptive = ViewBindings.findChildViewById(rootView, id);
      // A null here means the adaptive view is absent; it is reported like any plain view.
      if (adaptive == null) {
        break missingId;
      }
      // The nested bind runs right away, before the remaining ids here are checked. Any exception
      // it throws escapes this method first, and no CommentBinding is built.
      CardItemBinding binding_adaptive = CardItemBinding.bind(adaptive);

      id = R.id.bottom_sheet;
      // The result type comes from the variable, so a bottom_sheet view that is not a
      // BottomSheetLayout throws ClassCastException instead of reaching the missing-id path.
      BottomSheetLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.gif_button;
      ImageView gifButton = ViewBindings.findChildViewById(rootView, id);
      if (gifButton == null) {
        break missingId;
      }

      id = R.id.comments_list;
      RecyclerView commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.gif_preview;
      GPHMediaView gifPreview = ViewBindings.findChildViewById(rootView, id);
      if (gifPreview == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      ProgressWheel loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.gif_view;
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.close_gif_button;
      ImageView closeGifButton = ViewBindings.findChildViewById(rootView, id);
      if (closeGifButton == null) {
        break missingId;
      }

      id = R.id.comment_edit;
      // commentEdit must be a MentionsEditText; by the same inferred cast, a plain EditText at
      // this id fails with ClassCastException.
      MentionsEditText commentEdit = ViewBindings.findChildViewById(rootView, id);
      if (commentEdit == null) {
        break missingId;
      }

      id = R.id.comments_count;
      TextView commentsCount = ViewBindings.findChildViewById(rootView, id);
      if (commentsCount == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.edit_container;
      View editContainer = ViewBindings.findChildViewById(rootView, id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.text_container;
      View textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.input_card;
      CardView inputCard = ViewBindings.findChildViewById(rootView, id);
      if (inputCard == null) {
        break missingId;
      }

      id = R.id.like_count_text;
      TextView likeCountText = ViewBindings.findChildViewById(rootView, id);
      if (likeCountText == null) {
        break missingId;
      }

      id = R.id.comment_count_text;
      TextView commentCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentCountText == null) {
        break missingId;
      }

      id = R.id.likers_text;
      TextView likersText = ViewBindings.findChildViewById(rootView, id);
      if (likersText == null) {
        break missingId;
      }

      id = R.id.suggestions_list;
      // Example: if only suggestions_list is absent, nineteen lookups and the nested bind succeed,
      // the break leaves id at R.id.suggestions_list, and the thrown message names it.
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      // Passes binding_adaptive, not the raw adaptive view; the root cast requires a
      // RelativeLayout.
      return new CommentBinding((RelativeLayout) rootView, binding_adaptive, bottomSheet,
          sendButton, gifButton, commentsList, gifPreview, loadingView, loadingIndicator, gifView,
          closeGifButton, commentEdit, commentsCount, container, editContainer, textContainer,
          inputCard, likeCountText, commentCountText, likersText, suggestionsList);
    }
    // Reached only by a break, when id still holds the failed lookup; getResourceName gives its
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
