/*
 * Binds the three required children of the room_l layout under a RelativeLayout root. The root
 * comes either from a fresh inflate of R.layout.room_l or from an existing view, such as the one
 * RoomBinding finds under room_l. bind checks the ids in a fixed order and throws naming the first
 * one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the room_l layout.
 */
public final class RoomLBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  /**
   * ProgressWheel comes from the materialishprogress library. A view of another class under
   * room_l_e makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ProgressWheel progressWheel;

  private RoomLBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout loadingContainer,
      @NonNull TextView loadingText, @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomLBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the root gets layout params from parent, then adds it only when
   * attachToParent is true, in which case parent must be non-null.
   */
  @NonNull
  public static RoomLBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_l, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomLBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The ids are tried as room_l_c, then room_l_d, then room_l_e. A null result breaks out with
    // id left at that entry, so only the first missing one is reported.
    missingId: {
      id = R.id.room_l_c;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.room_l_d;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.room_l_e;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout. Otherwise this cast throws ClassCastException
      // even when all three children were found.
      return new RoomLBinding((RelativeLayout) rootView, loadingContainer, loadingText, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
