/*
 * Binds the events_r layout, whose root must be a RelativeLayout, and exposes the two child views
 * under ids events_r_d and events_r_b. EventsBinding.bind calls bind on the view it finds under
 * events_r, so this class serves both standalone inflation and that nested use.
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

import io.aida.plato.R;

/**
 * Holds typed references to the views of the events_r layout.
 */
public final class EventsRBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View topSpacer;

  /**
   * Typed as RelativeLayout, so the view under events_r_b must be one; any other class fails its
   * lookup with ClassCastException.
   */
  @NonNull
  public final RelativeLayout searchInputContainer;

  private EventsRBinding(@NonNull RelativeLayout rootView, @NonNull View topSpacer,
      @NonNull RelativeLayout searchInputContainer) {
    this.rootView = rootView;
    this.topSpacer = topSpacer;
    this.searchInputContainer = searchInputContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsRBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsRBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.events_r, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsRBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.events_r_d;
      View topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      id = R.id.events_r_b;
      RelativeLayout searchInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchInputContainer == null) {
        break missingId;
      }

      // Casting here means the events_r view found by EventsBinding must itself be a
      // RelativeLayout.
      return new EventsRBinding((RelativeLayout) rootView, topSpacer, searchInputContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
