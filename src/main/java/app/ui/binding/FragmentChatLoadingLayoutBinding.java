/*
 * Binds the fragment_chat_loading_layout layout, either inflated here or already present as a
 * view, as FragmentChatBinding passes in its included loading view. bind finds four children below
 * the root in a fixed order: container, text, progress wheel and inner view. It returns a binding
 * only if all four exist, and otherwise throws naming the first absent ID.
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
 * Holds typed references to the views of the fragment_chat_loading_layout layout.
 */
public final class FragmentChatLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressWheel loadingProgress;

  /**
   * A separate child found by the loading_view ID below the root, not the root itself, which is
   * reached only through getRoot.
   */
  @NonNull
  public final RelativeLayout loadingView;

  private FragmentChatLoadingLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingContainer, @NonNull TextView loadingText,
      @NonNull ProgressWheel loadingProgress, @NonNull RelativeLayout loadingView) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.loadingProgress = loadingProgress;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding afterwards keeps parent-derived layout params
    // while letting this method decide whether to attach; parent must be non-null if it does.
    View root = inflater.inflate(R.layout.fragment_chat_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatLoadingLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each null lookup breaks out with id naming the missing view; later IDs are not searched once
    // one is missing.
    missingId: {
      id = R.id.loading_container;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressWheel loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_view;
      RelativeLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a RelativeLayout; getRoot returns this same
      // object.
      return new FragmentChatLoadingLayoutBinding((RelativeLayout) rootView, loadingContainer,
          loadingText, loadingProgress, loadingView);
    }
    // A tree with loading_container and loading_text but no loading_progress breaks at the third
    // check, so the message names loading_progress and loading_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
