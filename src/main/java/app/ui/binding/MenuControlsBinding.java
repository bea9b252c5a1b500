/*
 * Collects the views of the menu_controls layout into one typed holder: two TextViews, an
 * ImageView, a CameraView and two plain Views. inflate creates the layout and passes its root to
 * bind. bind resolves the child ids one after another and builds the holder only if all resolve,
 * so no public field is null. The first absent id stops the search and raises NullPointerException
 * naming that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the menu_controls layout.
 */
public final class MenuControlsBinding implements ViewBinding {
  /**
   * The same view given to bind. It is cast to RelativeLayout only after every child lookup
   * succeeds.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView, so bind accepts any TextView or subclass found under btn_join.
   */
  @NonNull
  public final TextView btnJoin;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnToggleVideo;

  @NonNull
  public final CameraView cameraView;

  /**
   * Held as a plain View, so any view class under this id binds and callers must cast to reach
   * class-specific methods.
   */
  @NonNull
  public final View sessionPreviewContainer;

  @NonNull
  public final View videoMutedOverlay;

  /**
   * Private, so bind is the only source of instances. Its argument order must match this list,
   * since several neighbouring parameters share a type.
   */
  private MenuControlsBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnJoin,
      @NonNull TextView btnCancel, @NonNull ImageView btnToggleVideo,
      @NonNull CameraView cameraView, @NonNull View sessionPreviewContainer,
      @NonNull View videoMutedOverlay) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.btnCancel = btnCancel;
    this.btnToggleVideo = btnToggleVideo;
    this.cameraView = cameraView;
    this.sessionPreviewContainer = sessionPreviewContainer;
    this.videoMutedOverlay = videoMutedOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root rather than parent, which is
    // what bind casts. Attachment happens through addView only when requested, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.menu_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuControlsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in declaration order. The first failure jumps past the return to the throw, and
    // a full success returns from inside the block so the throw is not reached.
    missingId: {
      id = R.id.btn_join;
      TextView btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_toggle_video;
      ImageView btnToggleVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleVideo == null) {
        break missingId;
      }

      id = R.id.camera_view;
      // The implicit cast from the generic lookup means the view under camera_view must be a
      // CameraView or subclass, or ClassCastException is thrown here.
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.session_preview_container;
      View sessionPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionPreviewContainer == null) {
        break missingId;
      }

      id = R.id.video_muted_overlay;
      View videoMutedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoMutedOverlay == null) {
        break missingId;
      }

      // sessionPreviewContainer and videoMutedOverlay are both View, so passing them swapped would
      // compile and leave each field holding the other's view.
      return new MenuControlsBinding((RelativeLayout) rootView, btnJoin, btnCancel, btnToggleVideo,
          cameraView, sessionPreviewContainer, videoMutedOverlay);
    }
    // getResourceName turns the int left in id into a readable package:id/name string, so the
    // message identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
