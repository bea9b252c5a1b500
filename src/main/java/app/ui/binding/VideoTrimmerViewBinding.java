/*
 * Binds the video trimmer layout: a RelativeLayout root with a frame container, two divider views,
 * a controls row and the app's VideoTrimmerView. Both inflate overloads end in bind, which looks
 * the five children up in order. bind then either builds the holder or throws with the resource
 * name of the first child that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.aida.plato.components.camera.VideoTrimmerView;

import io.aida.plato.R;

public final class VideoTrimmerViewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final View topDivider;

  /**
   * Found under separator_bottom and typed as a plain View, like topDivider.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final VideoTrimmerView videoTrimmer;

  private VideoTrimmerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull View topDivider, @NonNull View bottomDivider,
      @NonNull LinearLayout controlsLayout, @NonNull VideoTrimmerView videoTrimmer) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.controlsLayout = controlsLayout;
    this.videoTrimmer = videoTrimmer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoTrimmerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout_ attributes have no parent to build
    // layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTrimmerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false keeps the returned view the layout root, which bind casts.
    // Attaching by hand afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.video_trimmer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTrimmerViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.frame_container;
      FrameLayout frameContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.separator_bottom;
      View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controlsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.video_trimmer;
      // The cast requires the view under video_trimmer to be the app's VideoTrimmerView or a
      // subclass. Any other class throws ClassCastException rather than the missing-view message.
      VideoTrimmerView videoTrimmer = (VideoTrimmerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoTrimmer == null) {
        break missingId;
      }

      return new VideoTrimmerViewBinding((RelativeLayout) rootView, frameContainer, topDivider,
          bottomDivider, controlsLayout, videoTrimmer);
    }
    // Only reached via a break, with id holding the last attempted lookup. For example, id is
    // controls_layout if the frame and both dividers were found but the controls row was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
