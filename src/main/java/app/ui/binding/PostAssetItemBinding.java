/*
 * Wraps the post_asset_item layout, whose RelativeLayout root holds image, video and gif areas
 * plus a remove button and a CardView. The fields mix plain View containers with library widgets:
 * two GIPHY media views, an ExoPlayer PlayerView and the androidx CardView. bind checks all eight
 * ids in order and returns an instance only when each one resolves. inflate only produces the tree
 * that bind works on.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;
import com.google.android.exoplayer2.ui.PlayerView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the post_asset_item layout.
 */
public final class PostAssetItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View imageContainer;

  @NonNull
  public final View videoContainer;

  /**
   * Declared as a GPHMediaView rather than a plain container, so the view with the gif_container
   * id must be of that class or bind throws ClassCastException when assigning it.
   */
  @NonNull
  public final GPHMediaView gifContainer;

  @NonNull
  public final View imageView;

  /**
   * Same class as gifContainer but bound under its own id, so the two fields are looked up
   * separately.
   */
  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView removeButton;

  @NonNull
  public final CardView card;

  private PostAssetItemBinding(@NonNull RelativeLayout rootView, @NonNull View imageContainer,
      @NonNull View videoContainer, @NonNull GPHMediaView gifContainer, @NonNull View imageView,
      @NonNull GPHMediaView gifView, @NonNull PlayerView playerView,
      @NonNull ImageView removeButton, @NonNull CardView card) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
    this.videoContainer = videoContainer;
    this.gifContainer = gifContainer;
    this.imageView = imageView;
    this.gifView = gifView;
    this.playerView = playerView;
    this.removeButton = removeButton;
    this.card = card;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostAssetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostAssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while a non-null parent still supplies layout
    // parameters; the addView below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.post_asset_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostAssetItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is reassigned before each lookup, so on a break it names the view that was missing. For
    // example, a layout lacking player_view stops here before remove_button and card are searched.
    missingId: {
      id = R.id.image_container;
      View imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.video_container;
      View videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.gif_container;
      GPHMediaView gifContainer = ViewBindings.findChildViewById(rootView, id);
      if (gifContainer == null) {
        break missingId;
      }

      id = R.id.image_view;
      View imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.gif_view;
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; any other class throws
      // ClassCastException.
      return new PostAssetItemBinding((RelativeLayout) rootView, imageContainer, videoContainer,
          gifContainer, imageView, gifView, playerView, removeButton, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
