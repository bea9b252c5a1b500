/*
 * Binds the fragment_chat_retry_layout layout, either inflated here or taken from an existing
 * view, as FragmentChatBinding does with its retry include. bind looks up a container, a text, a
 * button and an inner view in that order below the root. It keeps them in final fields, or throws
 * naming the first ID that could not be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the fragment_chat_retry_layout layout.
 */
public final class FragmentChatRetryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout retryContainer;

  @NonNull
  public final TextView retryText;

  /**
   * Declared as Button, so the view with retry_button must be a Button or subclass, or the typed
   * lookup fails with ClassCastException.
   */
  @NonNull
  public final Button retryButton;

  /**
   * A child found by the retry_view ID below the root, distinct from the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout retryView;

  private FragmentChatRetryLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout retryContainer, @NonNull TextView retryText,
      @NonNull Button retryButton, @NonNull RelativeLayout retryView) {
    this.rootView = rootView;
    this.retryContainer = retryContainer;
    this.retryText = retryText;
    this.retryButton = retryButton;
    this.retryView = retryView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRetryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRetryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens in the addView
    // call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat_retry_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRetryLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null result at any step jumps past the return with id holding the ID that was searched for
    // last.
    missingId: {
      id = R.id.retry_container;
      RelativeLayout retryContainer = ViewBindings.findChildViewById(rootView, id);
      if (retryContainer == null) {
        break missingId;
      }

      id = R.id.retry_text;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retry_view;
      RelativeLayout retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; the root cast requires a RelativeLayout at the
      // top of the layout.
      return new FragmentChatRetryLayoutBinding((RelativeLayout) rootView, retryContainer,
          retryText, retryButton, retryView);
    }
    // A layout lacking retry_text stops at the second check, so the message ends in id/retry_text
    // and the button and view are not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
