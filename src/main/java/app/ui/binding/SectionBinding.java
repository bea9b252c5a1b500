/*
 * Inflates the section layout or wraps an existing one, and binds a title, a RecyclerView and a
 * seeAllButton under a RelativeLayout root. Both inflate overloads delegate to bind. bind checks
 * the three views in that order and builds the binding only when all of them exist; otherwise it
 * throws a NullPointerException naming the first ID that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the section layout.
 */
public final class SectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView seeAllButton;

  private SectionBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull RecyclerView recyclerView, @NonNull TextView seeAllButton) {
    this.rootView = rootView;
    this.title = title;
    this.recyclerView = recyclerView;
    this.seeAllButton = seeAllButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root itself, which is what bind
    // needs. Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // R.id.recycler_view is also bound by ScrollBinding; this search covers only this rootView.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.see_all_button;
      // seeAllButton is typed as TextView, so a view with this ID of another class fails with
      // ClassCastException on assignment.
      TextView seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      return new SectionBinding((RelativeLayout) rootView, title, recyclerView, seeAllButton);
    }
    // For example, if title is found but recycler_view is not, id equals R.id.recycler_view and
    // see_all_button is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
