/*
 * Binds the retry layout by resolving a retry button and an error container under a RelativeLayout
 * root and keeping them as final fields. Both inflate overloads lead into bind, which either
 * returns a fully populated binding or throws naming the first view it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the slot_request_detail_loading_view layout.
 */
public final class SlotRequestDetailLoadingViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final RelativeLayout errorContainer;

  private SlotRequestDetailLoadingViewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button retryButton, @NonNull RelativeLayout errorContainer) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.errorContainer = errorContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlotRequestDetailLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlotRequestDetailLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root itself. A parent, if given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.slot_request_detail_loading_view, parent, false);
    if (attachToParent) {
      // With attachToParent set and a null parent, this line throws, so a parent is required
      // whenever attaching is requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlotRequestDetailLoadingViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // retry_button is checked before error_container, so if both are absent the message names
    // retry_button.
    missingId: {
      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.error_container;
      RelativeLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a RelativeLayout, even
      // though both children were found.
      return new SlotRequestDetailLoadingViewBinding((RelativeLayout) rootView, retryButton,
          errorContainer);
    }
    // Only reachable after a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
