/*
 * Binds the video_call layout: a RelativeLayout root with two Twilio VideoView surfaces, several
 * ImageView controls, a waiting TextView, a CardView and plain views, twelve children in all.
 * inflate creates the tree and defers to bind, which resolves each child by a video_call_* id in a
 * fixed order. The binding is built only when every lookup succeeds. It attaches no renderers or
 * listeners to these views; it only holds references to them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.twilio.video.VideoView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the video_call layout.
 */
public final class VideoCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from video_call_j; every field here has a name that differs from its id, so the mapping
   * is recorded only in bind.
   */
  @NonNull
  public final VideoView remoteVideoView;

  @NonNull
  public final ImageView micButton;

  @NonNull
  public final ImageView videoButton;

  @NonNull
  public final ImageView endCallButton;

  @NonNull
  public final ImageView switchCameraButton;

  @NonNull
  public final ImageView micMutedIcon;

  @NonNull
  public final TextView waitingText;

  @NonNull
  public final View avatarImage;

  @NonNull
  public final View audioDeviceButton;

  /**
   * localVideoView and remoteVideoView share the VideoView type, so swapping their ids in bind
   * would still compile and bind without error.
   */
  @NonNull
  public final VideoView localVideoView;

  @NonNull
  public final CardView k;

  @NonNull
  public final View controlsPanel;

  /**
   * Parameters follow the lookup order in bind, and the call at the end of bind must keep it.
   */
  private VideoCallBinding(@NonNull RelativeLayout rootView, @NonNull VideoView remoteVideoView,
      @NonNull ImageView micButton, @NonNull ImageView videoButton,
      @NonNull ImageView endCallButton, @NonNull ImageView switchCameraButton,
      @NonNull ImageView micMutedIcon, @NonNull TextView waitingText, @NonNull View avatarImage,
      @NonNull View audioDeviceButton, @NonNull VideoView localVideoView, @NonNull CardView k,
      @NonNull View controlsPanel) {
    this.rootView = rootView;
    this.remoteVideoView = remoteVideoView;
    this.micButton = micButton;
    this.videoButton = videoButton;
    this.endCallButton = endCallButton;
    this.switchCameraButton = switchCameraButton;
    this.micMutedIcon = micMutedIcon;
    this.waitingText = waitingText;
    this.avatarImage = avatarImage;
    this.audioDeviceButton = audioDeviceButton;
    this.localVideoView = localVideoView;
    this.k = k;
    this.controlsPanel = controlsPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind needs; the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.video_call, parent, false);
    // When this is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this block with id unchanged. If the layout lacks video_call_g,
    // the message names video_call_g, not the field micButton.
    missingId: {
      id = R.id.video_call_j;
      VideoView remoteVideoView = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoView == null) {
        break missingId;
      }

      id = R.id.video_call_g;
      ImageView micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.video_call_i;
      ImageView videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.video_call_e;
      ImageView endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.video_call_n;
      ImageView switchCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.video_call_h;
      ImageView micMutedIcon = ViewBindings.findChildViewById(rootView, id);
      if (micMutedIcon == null) {
        break missingId;
      }

      id = R.id.video_call_m;
      TextView waitingText = ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      id = R.id.video_call_f;
      View avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.video_call_b;
      View audioDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (audioDeviceButton == null) {
        break missingId;
      }

      id = R.id.video_call_l;
      VideoView localVideoView = ViewBindings.findChildViewById(rootView, id);
      if (localVideoView == null) {
        break missingId;
      }

      // The generic lookup result is cast to CardView on assignment, so another class at
      // video_call_k fails with ClassCastException rather than the missing-view message.
      id = R.id.video_call_k;
      CardView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.video_call_c;
      View controlsPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlsPanel == null) {
        break missingId;
      }

      // Reached only after all twelve lookups; the cast requires a RelativeLayout root.
      return new VideoCallBinding((RelativeLayout) rootView, remoteVideoView, micButton,
          videoButton, endCallButton, switchCameraButton, micMutedIcon, waitingText, avatarImage,
          audioDeviceButton, localVideoView, k, controlsPanel);
    }
    // Turns the failing id into a package:id/entry name; only the first missing id in lookup order
    // appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
