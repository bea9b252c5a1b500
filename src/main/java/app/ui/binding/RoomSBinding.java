/*
 * Binds the four required children of the room_s layout under a RelativeLayout root. The root
 * comes either from a fresh inflate of R.layout.room_s or from an existing view, such as the one
 * RoomBinding finds under room_s and keeps as errorLayout. bind checks the ids in a fixed order
 * and throws naming the first one missing.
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
 * Holds typed references to the views of the room_s layout.
 */
public final class RoomSBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as Button, while errorContainer below is kept as a plain View, so only the button's
   * class is checked by the assignment in bind.
   */
  @NonNull
  public final Button retryButton;

  @NonNull
  public final RelativeLayout errorMessageContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final View errorContainer;

  private RoomSBinding(@NonNull RelativeLayout rootView, @NonNull Button retryButton,
      @NonNull RelativeLayout errorMessageContainer, @NonNull TextView errorMessage, @NonNull View errorContainer) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.errorMessageContainer = errorMessageContainer;
    this.errorMessage = errorMessage;
    this.errorContainer = errorContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets layout params from parent, then
    // added only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.room_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this block with id left at the id just tried, and later ids are
    // not looked up.
    missingId: {
      id = R.id.room_s_b;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.room_s_c;
      RelativeLayout errorMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageContainer == null) {
        break missingId;
      }

      // room_s_e is checked before room_s_d, so if both are missing the exception names room_s_e.
      id = R.id.room_s_e;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.room_s_d;
      View errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout. Otherwise this cast throws ClassCastException
      // even when all four children exist.
      return new RoomSBinding((RelativeLayout) rootView, retryButton, errorMessageContainer, errorMessage, errorContainer);
    }
    // Converts the first missing id into its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
