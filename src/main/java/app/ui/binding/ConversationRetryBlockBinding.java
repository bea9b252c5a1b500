/*
 * Binds the conversation_retry_block layout: the inflate overloads build the view tree and pass
 * its root to bind. bind resolves the retry view, retry button, retry container and retry message
 * by id, in that order. When all four are found it returns an instance whose final fields keep
 * them; the first id not found stops the lookup and is reported by resource name in a
 * NullPointerException.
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
 * Holds typed references to the views of the conversation_retry_block layout.
 */
public final class ConversationRetryBlockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout retryView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final RelativeLayout retryContainer;

  @NonNull
  public final TextView retryMessage;

  private ConversationRetryBlockBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout retryView, @NonNull Button retryButton,
      @NonNull RelativeLayout retryContainer, @NonNull TextView retryMessage) {
    this.rootView = rootView;
    this.retryView = retryView;
    this.retryButton = retryButton;
    this.retryContainer = retryContainer;
    this.retryMessage = retryMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes in the XML are not turned into layout
   * params.
   */
  @NonNull
  public static ConversationRetryBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationRetryBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.conversation_retry_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationRetryBlockBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and leaves id set to the lookup that
    // failed. When two or more views are missing, only the earliest in this order is named.
    missingId: {
      id = R.id.retry_view;
      RelativeLayout retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retry_container;
      RelativeLayout retryContainer = ViewBindings.findChildViewById(rootView, id);
      if (retryContainer == null) {
        break missingId;
      }

      id = R.id.retry_message;
      TextView retryMessage = ViewBindings.findChildViewById(rootView, id);
      if (retryMessage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here, after all four lookups have succeeded.
      return new ConversationRetryBlockBinding((RelativeLayout) rootView, retryView, retryButton,
          retryContainer, retryMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
