/*
 * Wraps an inflated video_player layout, exposing the PlayerView and its surrounding
 * RelativeLayout as fields. inflate creates the view tree detached, optionally adds it to a
 * parent, and passes the root to bind. bind checks the one required child and throws a
 * NullPointerException naming its id when it is absent. The root serves as both getRoot and
 * playerContainer.
 */
package app.ui.binding;

import io.aida.plato.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RelativeLayout playerContainer;

  private VideoPlayerBinding(@NonNull RelativeLayout rootView, @NonNull PlayerView playerView,
      @NonNull RelativeLayout playerContainer) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_player, parent, false);
    // When attachToParent is true, parent must be non-null, since the root is added through
    // addView instead of by the inflate call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Cast before the lookup, so a root that is not a RelativeLayout throws ClassCastException
      // before player_view is checked.
      RelativeLayout playerContainer = (RelativeLayout) rootView;

      id = R.id.player_view;
      // A null result means no view with this id was found under the root. The break then sends
      // control to the throw with id already set to player_view.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, R.id.player_view);
      if (playerView == null) {
        break missingId;
      }

      return new VideoPlayerBinding((RelativeLayout) rootView, playerView, playerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
