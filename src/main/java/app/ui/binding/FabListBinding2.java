/*
 * Binds the fab_list2 layout. inflate produces the view tree, and bind resolves seven required
 * descendants by id plus the root itself. It returns a FabListBinding2 whose fields are all
 * non-null, or throws a NullPointerException naming the first missing id. The root must be a
 * FrameLayout and is used both as getRoot's result and as the container field, so those two refer
 * to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class FabListBinding2 implements ViewBinding {
  private final FrameLayout rootView;

  public final View background;

  public final LinearLayout bottomBar;

  public final Button button;

  public final FrameLayout container;

  public final RelativeLayout emptyLayout;

  public final FloatingActionButton fab;

  public final RecyclerView recyclerView;

  public final NestedScrollView scrollView;

  private FabListBinding2(FrameLayout rootView, Button button,
      FrameLayout container, RelativeLayout emptyLayout,
      FloatingActionButton fab, RecyclerView recyclerView,
      NestedScrollView scrollView, View background, LinearLayout bottomBar) {
    this.rootView = rootView;
    this.background = background;
    this.bottomBar = bottomBar;
    this.button = button;
    this.container = container;
    this.emptyLayout = emptyLayout;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FabListBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FabListBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the manual addView below is the only attach;
    // calling with attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fab_list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FabListBinding2 bind(View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in this order: button, empty_layout, add_button, recycler_view,
    // fab_list2_scroll_view, background, bottom_bar. Only the first absent one is reported; for
    // example, with add_button and bottom_bar both missing, the message names add_button.
    missingId: {
      id = R.id.button;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // container needs no lookup because it is the root cast to FrameLayout, so it can never be
      // the reported missing view; a root of another type throws ClassCastException here once
      // button has been found.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.empty_layout;
      RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.add_button;
      // The fab field is filled from the add_button id, and the found view must be this
      // FloatingActionButton class or the cast fails.
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fab_list2_scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.background;
      // background stays a plain View with no cast, so any view class carrying this id is
      // accepted.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      return new FabListBinding2((FrameLayout) rootView, button, container, emptyLayout, fab,
          recyclerView, scrollView, background, bottomBar);
    }
    // Reached only through a break, when id holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
