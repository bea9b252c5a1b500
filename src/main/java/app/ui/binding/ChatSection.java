/*
 * Binds the chat_section view tree to twelve typed fields: a RecyclerView, an EditText, several
 * image views, a CardView and two GPHMediaView views from the Giphy SDK. inflate creates the
 * layout detached, and bind resolves every child by id in declaration order. The object is built
 * only when all twelve are found; otherwise bind throws with the first absent id's resource name.
 * The class holds no state beyond these final references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the chat_section layout.
 */
public final class ChatSection implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView sessionChatList;

  @NonNull
  public final View sendLabel;

  @NonNull
  public final View loadingView;

  @NonNull
  public final View inputContainer;

  @NonNull
  public final View textContainer;

  @NonNull
  public final EditText input;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ImageView gifButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * gifView and gifContainer share the type GPHMediaView, so their order in the constructor call
   * must match the parameter list; a swap compiles silently.
   */
  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final CardView inputCard;

  @NonNull
  public final GPHMediaView gifContainer;

  private ChatSection(@NonNull RelativeLayout rootView, @NonNull RecyclerView sessionChatList,
      @NonNull View sendLabel, @NonNull View loadingView, @NonNull View inputContainer,
      @NonNull View textContainer, @NonNull EditText input, @NonNull ImageView sendButton,
      @NonNull ImageView gifButton, @NonNull ImageView closeButton, @NonNull GPHMediaView gifView,
      @NonNull CardView inputCard, @NonNull GPHMediaView gifContainer) {
    this.rootView = rootView;
    this.sessionChatList = sessionChatList;
    this.sendLabel = sendLabel;
    this.loadingView = loadingView;
    this.inputContainer = inputContainer;
    this.textContainer = textContainer;
    this.input = input;
    this.sendButton = sendButton;
    this.gifButton = gifButton;
    this.closeButton = closeButton;
    this.gifView = gifView;
    this.inputCard = inputCard;
    this.gifContainer = gifContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSection inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSection inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind
    // expects. Attaching, when asked, happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSection bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.session_chat_list;
      // Each lookup searches rootView's descendants for the id. If the found view is not of the
      // declared type, the implicit cast throws ClassCastException rather than a missing-view
      // error.
      RecyclerView sessionChatList = ViewBindings.findChildViewById(rootView, id);
      if (sessionChatList == null) {
        break missingId;
      }

      id = R.id.send_label;
      View sendLabel = ViewBindings.findChildViewById(rootView, id);
      if (sendLabel == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.input_container;
      View inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.text_container;
      View textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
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

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.gif_view;
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.input_card;
      CardView inputCard = ViewBindings.findChildViewById(rootView, id);
      if (inputCard == null) {
        break missingId;
      }

      // Example: with every other view present but gif_container absent, eleven lookups pass, id
      // keeps R.id.gif_container at the break, and the message ends with that entry name.
      id = R.id.gif_container;
      GPHMediaView gifContainer = ViewBindings.findChildViewById(rootView, id);
      if (gifContainer == null) {
        break missingId;
      }

      // Only reached when all twelve views were found; the cast requires a RelativeLayout root.
      return new ChatSection((RelativeLayout) rootView, sessionChatList, sendLabel, loadingView,
          inputContainer, textContainer, input, sendButton, gifButton, closeButton, gifView,
          inputCard, gifContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not as a resource exception, so handlers
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
