/*
 * Inflates the session_chat layout or wraps an existing one, and binds twelve child views. Among
 * them are a RecyclerView, an EditText, several ImageView buttons, a CardView and two GPHMediaView
 * instances. Both inflate overloads delegate to bind. bind looks up each view in a fixed order and
 * builds the binding only once all twelve are found. The first absent view ends the search, and
 * its resource name is put into a NullPointerException.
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

import com.giphy.sdk.ui.views.GPHMediaView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the session_chat layout.
 */
public final class SessionChatBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the root of the session_chat layout must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView sessionChatList;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final TextView chatStatusText;

  @NonNull
  public final View loadingView;

  @NonNull
  public final View sessionChatInputContainer;

  @NonNull
  public final View textContainer;

  @NonNull
  public final ImageView gifButton;

  @NonNull
  public final ImageView gifCloseButton;

  @NonNull
  public final GPHMediaView gifPreview;

  @NonNull
  public final CardView inputCard;

  /**
   * Same type as gifPreview but bound from its own ID, gif_preview_container, so both views must
   * be present for bind to succeed.
   */
  @NonNull
  public final GPHMediaView gifPreviewContainer;

  /**
   * Private; it receives the twelve views in the order bind finds them, and only after each was
   * checked non-null.
   */
  private SessionChatBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView sessionChatList, @NonNull EditText messageInput,
      @NonNull ImageView sendButton, @NonNull TextView chatStatusText, @NonNull View loadingView,
      @NonNull View sessionChatInputContainer, @NonNull View textContainer,
      @NonNull ImageView gifButton, @NonNull ImageView gifCloseButton,
      @NonNull GPHMediaView gifPreview, @NonNull CardView inputCard,
      @NonNull GPHMediaView gifPreviewContainer) {
    this.rootView = rootView;
    this.sessionChatList = sessionChatList;
    this.messageInput = messageInput;
    this.sendButton = sendButton;
    this.chatStatusText = chatStatusText;
    this.loadingView = loadingView;
    this.sessionChatInputContainer = sessionChatInputContainer;
    this.textContainer = textContainer;
    this.gifButton = gifButton;
    this.gifCloseButton = gifCloseButton;
    this.gifPreview = gifPreview;
    this.inputCard = inputCard;
    this.gifPreviewContainer = gifPreviewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The root is attached with addView only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.session_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionChatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.session_chat_list;
      RecyclerView sessionChatList = ViewBindings.findChildViewById(rootView, id);
      if (sessionChatList == null) {
        break missingId;
      }

      id = R.id.message_input;
      // A view with this ID that is not an EditText fails the assignment with ClassCastException,
      // not with the missing-view message.
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.chat_status_text;
      TextView chatStatusText = ViewBindings.findChildViewById(rootView, id);
      if (chatStatusText == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.session_chat_input_container;
      View sessionChatInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionChatInputContainer == null) {
        break missingId;
      }

      id = R.id.text_container;
      View textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.gif_button;
      ImageView gifButton = ViewBindings.findChildViewById(rootView, id);
      if (gifButton == null) {
        break missingId;
      }

      id = R.id.gif_close_button;
      ImageView gifCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (gifCloseButton == null) {
        break missingId;
      }

      id = R.id.gif_preview;
      // The lookup checks only that a view with this ID exists and is a GPHMediaView; nothing
      // about its content is examined.
      GPHMediaView gifPreview = ViewBindings.findChildViewById(rootView, id);
      if (gifPreview == null) {
        break missingId;
      }

      id = R.id.input_card;
      // input_card must be a CardView or a subclass of it; any other layout with this ID fails the
      // cast.
      CardView inputCard = ViewBindings.findChildViewById(rootView, id);
      if (inputCard == null) {
        break missingId;
      }

      id = R.id.gif_preview_container;
      GPHMediaView gifPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (gifPreviewContainer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, so no argument here is null.
      return new SessionChatBinding((RelativeLayout) rootView, sessionChatList, messageInput,
          sendButton, chatStatusText, loadingView, sessionChatInputContainer, textContainer,
          gifButton, gifCloseButton, gifPreview, inputCard, gifPreviewContainer);
    }
    // For example, if the first seven views exist but gif_button does not, id is R.id.gif_button
    // and the exception names it; the four IDs after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
