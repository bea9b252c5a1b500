/*
 * Binds the stats layout, a FrameLayout root holding three text labels and a LinearLayout. inflate
 * builds the tree, and bind resolves the children by id. It returns an instance only when all are
 * present and otherwise throws a NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Four required children; background is the FrameLayout root itself, never a separate view.
 */
public final class StatsBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout background;

  public final TextView labelOne;

  public final TextView labelTwo;

  public final TextView labelThree;

  public final LinearLayout list;

  private StatsBinding(FrameLayout rootView, FrameLayout background,
      TextView labelOne, TextView labelTwo, TextView labelThree,
      LinearLayout list) {
    this.rootView = rootView;
    this.background = background;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.list = list;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static StatsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StatsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches through addView, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StatsBinding bind(View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-FrameLayout root fails with
      // ClassCastException even when every child exists.
      FrameLayout background = (FrameLayout) rootView;

      // The labels are checked one, two, three, and then the list; if label_two and label_three
      // are both missing, only label_two is reported.
      id = R.id.label_one;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The list field is a LinearLayout found under the recycler_view id; a view of another class
      // with that id fails this cast instead of being reported as missing.
      LinearLayout list = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Passing the same reference into both constructor slots makes getRoot() and background
      // return one object for every instance.
      return new StatsBinding(background, background, labelOne, labelTwo, labelThree, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
