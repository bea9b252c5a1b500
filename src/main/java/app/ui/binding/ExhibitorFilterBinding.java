/*
 * Wraps an inflated exhibitor_filter layout in an object whose fields point at its background,
 * clear button, apply button, bottom bar and list. Both inflate overloads feed into bind, which
 * looks up each child by id and builds the instance only when every one is found, so callers never
 * see a null field. The root must be a RelativeLayout, since bind casts it before calling the
 * private constructor.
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
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

/**
 * Holds typed references to the views of the exhibitor_filter layout.
 */
public final class ExhibitorFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final FloatingActionButton clearFab;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private so that bind is the only way in, and bind has already checked every argument for null.
   */
  private ExhibitorFilterBinding(@NonNull RelativeLayout rootView, @NonNull View background,
      @NonNull FloatingActionButton clearFab, @NonNull TextView applyButton,
      @NonNull View bottomBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.background = background;
    this.clearFab = clearFab;
    this.applyButton = applyButton;
    this.bottomBar = bottomBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the parent supply layout parameters without
    // adding the view yet; when attachToParent is true, parent must be non-null for the addView
    // step.
    View root = inflater.inflate(R.layout.exhibitor_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitorFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup breaks out of this block on the first miss, skipping the return; the lookups run
    // in field order, so if background is found but clear_fab is not, the error names clear_fab.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.clear_fab;
      FloatingActionButton clearFab = ViewBindings.findChildViewById(rootView, id);
      if (clearFab == null) {
        break missingId;
      }

      id = R.id.apply_button;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ExhibitorFilterBinding((RelativeLayout) rootView, background, clearFab,
          applyButton, bottomBar, recyclerView);
    }
    // getResourceName turns the last id tried into its full package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
