/*
 * Binds the fragment_chat layout: inflate builds the tree, and bind looks up the message input,
 * send button and progress wheel, prompt and message lists, and two included layouts, then keeps
 * them in final fields with the RelativeLayout root. The loading and retry includes are found as
 * plain views and then wrapped by FragmentChatLoadingLayoutBinding.bind and
 * FragmentChatRetryLayoutBinding.bind, so this binding holds nested bindings for them. Lookups
 * stop at the first missing ID and report it by name; a missing child inside an include is
 * reported by the nested bind instead.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the fragment_chat layout.
 * loadingLayout, retryLayout hold bindings of included layouts rather than plain views.
 */
public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View textContainer;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ProgressWheel sendProgress;

  /**
   * The included loading view's children are reached through this nested binding, not through
   * fields of this class.
   */
  @NonNull
  public final FragmentChatLoadingLayoutBinding loadingLayout;

  @NonNull
  public final FragmentChatRetryLayoutBinding retryLayout;

  @NonNull
  public final View promptsSeparator;

  @NonNull
  public final RecyclerView promptsRecycler;

  @NonNull
  public final RecyclerView messagesRecycler;

  private FragmentChatBinding(@NonNull RelativeLayout rootView, @NonNull View textContainer,
      @NonNull EditText messageInput, @NonNull ImageView sendButton,
      @NonNull ProgressWheel sendProgress, @NonNull FragmentChatLoadingLayoutBinding loadingLayout,
      @NonNull FragmentChatRetryLayoutBinding retryLayout, @NonNull View promptsSeparator,
      @NonNull RecyclerView promptsRecycler, @NonNull RecyclerView messagesRecycler) {
    this.rootView = rootView;
    this.textContainer = textContainer;
    this.messageInput = messageInput;
    this.sendButton = sendButton;
    this.sendProgress = sendProgress;
    this.loadingLayout = loadingLayout;
    this.retryLayout = retryLayout;
    this.promptsSeparator = promptsSeparator;
    this.promptsRecycler = promptsRecycler;
    this.messagesRecycler = messagesRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; the addView call below does the attaching
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every break leaves id on the ID that was not found, and the code after the block turns that
    // into the error message.
    missingId: {
      id = R.id.text_container;
      View textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.message_input;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_progress;
      ProgressWheel sendProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendProgress == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Binding the include right after finding it means a missing child inside it throws from the
      // nested bind with that child's ID, before retry_layout is even looked up.
      FragmentChatLoadingLayoutBinding binding_loadingLayout = FragmentChatLoadingLayoutBinding.bind(loadingLayout);

      id = R.id.retry_layout;
      View retryLayout = ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }
      // Same pattern as the loading include: a failure inside the retry layout surfaces from its
      // own bind, not from the message below.
      FragmentChatRetryLayoutBinding binding_retryLayout = FragmentChatRetryLayoutBinding.bind(retryLayout);

      id = R.id.prompts_separator;
      View promptsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (promptsSeparator == null) {
        break missingId;
      }

      id = R.id.prompts_recycler;
      RecyclerView promptsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (promptsRecycler == null) {
        break missingId;
      }

      id = R.id.messages_recycler;
      RecyclerView messagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (messagesRecycler == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentChatBinding((RelativeLayout) rootView, textContainer, messageInput,
          sendButton, sendProgress, binding_loadingLayout, binding_retryLayout, promptsSeparator,
          promptsRecycler, messagesRecycler);
    }
    // If send_progress is absent, for example, id still equals R.id.send_progress, and the message
    // ends in that ID's resource name, id/send_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
