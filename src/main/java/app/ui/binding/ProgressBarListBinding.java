/*
 * Binds the progress_bar_list layout, a RelativeLayout root also exposed as container, to a
 * MaterialProgressBar, a RecyclerView and a TextView. bind throws a NullPointerException naming
 * the first missing id, and the inflate overloads inflate the layout and hand its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import io.aida.plato.R;

public final class ProgressBarListBinding implements androidx.viewbinding.ViewBinding {
  /**
   * This is the same object as root, taken from the cast rootView rather than from a lookup.
   */
  public final RelativeLayout container;

  public final MaterialProgressBar progress;

  public final RecyclerView list;

  public final TextView emptyText;

  private ProgressBarListBinding(RelativeLayout root, RelativeLayout container,
      MaterialProgressBar progress, RecyclerView list, TextView emptyText) {
    this.root = root;
    this.container = container;
    this.progress = progress;
    this.list = list;
    this.emptyText = emptyText;
  }

  public static ProgressBarListBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs first, so a root that is not a RelativeLayout throws ClassCastException
      // before any id is searched.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.progress;
      MaterialProgressBar progress = (MaterialProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView list = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ProgressBarListBinding((RelativeLayout) rootView, container, progress, list, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProgressBarListBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  public static ProgressBarListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.progress_bar_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private final RelativeLayout root;

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
