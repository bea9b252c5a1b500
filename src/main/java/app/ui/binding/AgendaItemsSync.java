/*
 * Wraps an inflated agenda_items_sync layout, giving typed access to its root RelativeLayout and
 * to no child views. Both inflate overloads build the tree and pass it to bind, which rejects
 * null, casts the root and stores it for getRoot.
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
 * Holds typed references to the views of the agenda_items_sync layout.
 */
public final class AgendaItemsSync implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private AgendaItemsSync(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgendaItemsSync inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgendaItemsSync inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // while attaching stays under this method's control; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.agenda_items_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgendaItemsSync bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new AgendaItemsSync((RelativeLayout) rootView);
  }
}
