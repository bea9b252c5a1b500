/*
 * Wraps the post_media layout: two ExoPlayer PlayerViews, a zoomable ImageViewTouch, a GIPHY media
 * view and two plain View containers, under a RelativeLayout root. bind resolves video_view,
 * image, gif, audio_container, audio_poster and audio_view in that order and throws, naming the
 * first one that is absent. The inflate overloads only create the tree for bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;
import com.google.android.exoplayer2.ui.PlayerView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the post_media layout.
 */
public final class PostMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final ImageViewTouch image;

  @NonNull
  public final GPHMediaView gif;

  @NonNull
  public final View audioContainer;

  @NonNull
  public final View audioPoster;

  /**
   * A second PlayerView, separate from videoView and found under its own audio_view id.
   */
  @NonNull
  public final PlayerView audioView;

  private PostMediaBinding(@NonNull RelativeLayout rootView, @NonNull PlayerView videoView,
      @NonNull ImageViewTouch image, @NonNull GPHMediaView gif, @NonNull View audioContainer,
      @NonNull View audioPoster, @NonNull PlayerView audioView) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.image = image;
    this.gif = gif;
    this.audioContainer = audioContainer;
    this.audioPoster = audioPoster;
    this.audioView = audioView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while a non-null parent still supplies layout
    // parameters; the addView below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.post_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostMediaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is set before each lookup, so breaking out leaves it on the missing view. For example, an
    // absent gif stops the sequence before any audio view is searched.
    missingId: {
      id = R.id.video_view;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageViewTouch image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.gif;
      GPHMediaView gif = ViewBindings.findChildViewById(rootView, id);
      if (gif == null) {
        break missingId;
      }

      id = R.id.audio_container;
      View audioContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.audio_poster;
      View audioPoster = ViewBindings.findChildViewById(rootView, id);
      if (audioPoster == null) {
        break missingId;
      }

      id = R.id.audio_view;
      PlayerView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root class throws
      // ClassCastException.
      return new PostMediaBinding((RelativeLayout) rootView, videoView, image, gif, audioContainer,
          audioPoster, audioView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
