/*
 * Binds the conversation layout to typed fields. Two of them, retryBlock and loadingBlock, are
 * nested bindings rather than views. bind resolves twenty-one ids in a fixed order. For those two,
 * it finds the view by id and at once passes it to that type's own bind, so any exception there
 * stops this bind too. Only when every id resolves is the object built; otherwise the first
 * unresolved id is named in a NullPointerException. The inflate overloads just build the tree and
 * pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.giphy.sdk.ui.views.GPHMediaView;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the conversation layout.
 * retryBlock, loadingBlock hold bindings of included layouts rather than plain views.
 */
public final class ConversationBinding implements ViewBinding {
  /**
   * Returned by getRoot, and typed as RelativeLayout because bind casts the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View mediaContainer;

  @NonNull
  public final View filePreview;

  @NonNull
  public final ImageView filePreviewIcon;

  @NonNull
  public final TextView fileNameView;

  @NonNull
  public final GPHMediaView gifPreview;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final BottomSheetLayout bottomSheet;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final ImageView attachButton;

  @NonNull
  public final ProgressWheel sendingIndicator;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final View contentContainer;

  /**
   * Whatever ConversationRetryBlockBinding.bind returned for the retry_block view; no reference to
   * that raw view is kept here.
   */
  @NonNull
  public final ConversationRetryBlockBinding retryBlock;

  /**
   * Built the same way from loading_block via ConversationLoadingBlockBinding.bind.
   */
  @NonNull
  public final ConversationLoadingBlockBinding loadingBlock;

  @NonNull
  public final View editContainer;

  @NonNull
  public final View textContainer;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView resetButton;

  @NonNull
  public final CardView inputCard;

  @NonNull
  public final CardView sendCard;

  /**
   * Positional, with many same-typed parameters: five View, six ImageView and two CardView. The
   * argument order in bind must track this list exactly; a swap compiles and silently misroutes
   * fields.
   */
  private ConversationBinding(@NonNull RelativeLayout rootView, @NonNull View mediaContainer,
      @NonNull View filePreview, @NonNull ImageView filePreviewIcon, @NonNull TextView fileNameView,
      @NonNull GPHMediaView gifPreview, @NonNull ImageView imagePreview,
      @NonNull BottomSheetLayout bottomSheet, @NonNull EditText messageInput,
      @NonNull RecyclerView messageList, @NonNull ImageView attachButton,
      @NonNull ProgressWheel sendingIndicator, @NonNull ImageView sendButton,
      @NonNull View contentContainer, @NonNull ConversationRetryBlockBinding retryBlock,
      @NonNull ConversationLoadingBlockBinding loadingBlock, @NonNull View editContainer,
      @NonNull View textContainer, @NonNull ImageView clearButton, @NonNull ImageView resetButton,
      @NonNull CardView inputCard, @NonNull CardView sendCard) {
    this.rootView = rootView;
    this.mediaContainer = mediaContainer;
    this.filePreview = filePreview;
    this.filePreviewIcon = filePreviewIcon;
    this.fileNameView = fileNameView;
    this.gifPreview = gifPreview;
    this.imagePreview = imagePreview;
    this.bottomSheet = bottomSheet;
    this.messageInput = messageInput;
    this.messageList = messageList;
    this.attachButton = attachButton;
    this.sendingIndicator = sendingIndicator;
    this.sendButton = sendButton;
    this.contentContainer = contentContainer;
    this.retryBlock = retryBlock;
    this.loadingBlock = loadingBlock;
    this.editContainer = editContainer;
    this.textContainer = textContainer;
    this.clearButton = clearButton;
    this.resetButton = resetButton;
    this.inputCard = inputCard;
    this.sendCard = sendCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater cannot derive layout params for the root from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout root that bind needs.
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.media_container;
      // Every lookup searches below rootView and returns null if the id is absent. A found view of
      // a different class than the variable's type throws ClassCastException at the assignment.
      View mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.file_preview;
      View filePreview = ViewBindings.findChildViewById(rootView, id);
      if (filePreview == null) {
        break missingId;
      }

      id = R.id.file_preview_icon;
      ImageView filePreviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (filePreviewIcon == null) {
        break missingId;
      }

      id = R.id.file_name_view;
      TextView fileNameView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameView == null) {
        break missingId;
      }

      id = R.id.gif_preview;
      GPHMediaView gifPreview = ViewBindings.findChildViewById(rootView, id);
      if (gifPreview == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      BottomSheetLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.message_input;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.message_list;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.attach_button;
      ImageView attachButton = ViewBindings.findChildViewById(rootView, id);
      if (attachButton == null) {
        break missingId;
      }

      id = R.id.sending_indicator;
      // sendingIndicator is a ProgressWheel, so another progress class at this id fails the cast
      // rather than reporting a missing view.
      ProgressWheel sendingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sendingIndicator == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      View contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.retry_block;
      View retryBlock = ViewBindings.findChildViewById(rootView, id);
      // A null here means no view with id retry_block exists; it is reported like any other view.
      if (retryBlock == null) {
        break missingId;
      }
      // The nested bind runs before loading_block or any later id is checked, so its failure
      // propagates out of this method first.
      ConversationRetryBlockBinding binding_retryBlock = ConversationRetryBlockBinding.bind(retryBlock);

      id = R.id.loading_block;
      View loadingBlock = ViewBindings.findChildViewById(rootView, id);
      if (loadingBlock == null) {
        break missingId;
      }
      // The same applies to loading_block; both nested bindings exist before the remaining plain
      // views are looked up.
      ConversationLoadingBlockBinding binding_loadingBlock = ConversationLoadingBlockBinding.bind(loadingBlock);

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

      id = R.id.clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.reset_button;
      ImageView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.input_card;
      CardView inputCard = ViewBindings.findChildViewById(rootView, id);
      if (inputCard == null) {
        break missingId;
      }

      id = R.id.send_card;
      // Example: with only send_card missing, twenty lookups and both nested binds succeed, the
      // break leaves id as R.id.send_card, and the message names that entry.
      CardView sendCard = ViewBindings.findChildViewById(rootView, id);
      if (sendCard == null) {
        break missingId;
      }

      // Receives the nested bindings, not the raw views; throws ClassCastException if the root is
      // not a RelativeLayout.
      return new ConversationBinding((RelativeLayout) rootView, mediaContainer, filePreview,
          filePreviewIcon, fileNameView, gifPreview, imagePreview, bottomSheet, messageInput,
          messageList, attachButton, sendingIndicator, sendButton, contentContainer,
          binding_retryBlock, binding_loadingBlock, editContainer, textContainer, clearButton,
          resetButton, inputCard, sendCard);
    }
    // id still holds the lookup that failed; getResourceName expands it to package:type/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException for every id in this layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
