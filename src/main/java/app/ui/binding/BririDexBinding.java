/*
 * Binds twenty-two children under a RelativeLayout root: three groups of label and checkbox views
 * named for session options, a clear button, an apply button, a bottom bar, an empty view and a
 * recycler view. Each group is resolved as a label container, a label, an input container and an
 * input label; the first and third groups also have an outer container. The three checkboxes are
 * looked up later, together. inflate delegates to bind, which walks all twenty-two IDs in a fixed
 * order and throws at the first missing one, so a binding object exists only when every field is
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
 * Holds typed references to the views of the briri_dex layout.
 */
public final class BririDexBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Outer container of the first group and the first ID bind checks, so a root lacking it fails
   * before anything else is looked up.
   */
  @NonNull
  public final View showOnlyMySubSessionsContainer;

  @NonNull
  public final View background;

  @NonNull
  public final View showOnlyMySubSessionsLabelContainer;

  /**
   * Labels are typed View while the matching input labels are TextView, so text can be set
   * directly only on the input labels.
   */
  @NonNull
  public final View showOnlyMySubSessionsLabel;

  @NonNull
  public final View showOnlyMySubSessionsInputContainer;

  @NonNull
  public final TextView showOnlyMySubSessionsInputLabel;

  @NonNull
  public final View onDemandSessionsLabelContainer;

  @NonNull
  public final View onDemandSessionsLabel;

  @NonNull
  public final View onDemandSessionsInputContainer;

  @NonNull
  public final TextView onDemandSessionsInputLabel;

  @NonNull
  public final View showSessionsWithSeatsLeftContainer;

  @NonNull
  public final View showSessionsWithSeatsLeftLabel;

  @NonNull
  public final View showSessionsWithSeatsLeftInputContainer;

  @NonNull
  public final TextView showSessionsWithSeatsLeftInputLabel;

  @NonNull
  public final FloatingActionButton clearFiltersButton;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final View bottomBar;

  /**
   * The checkboxes are held apart from the containers of their groups: checked state is read
   * through these fields, while the containers are plain Views.
   */
  @NonNull
  public final CheckBox showOnlyMySubSessionsSwitch;

  @NonNull
  public final CheckBox showSessionsWithSeatsLeftSwitch;

  @NonNull
  public final CheckBox onDemandSessionsSwitch;

  /**
   * emptyView and recyclerView are both present in every binding, so callers switching between
   * them never need a null check.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * There are twenty-three positional parameters, most typed View, so any two View arguments
   * swapped in bind still compile. The argument order there must follow this list exactly.
   */
  private BririDexBinding(@NonNull RelativeLayout rootView,
      @NonNull View showOnlyMySubSessionsContainer, @NonNull View background,
      @NonNull View showOnlyMySubSessionsLabelContainer, @NonNull View showOnlyMySubSessionsLabel,
      @NonNull View showOnlyMySubSessionsInputContainer,
      @NonNull TextView showOnlyMySubSessionsInputLabel, @NonNull View onDemandSessionsLabelContainer,
      @NonNull View onDemandSessionsLabel, @NonNull View onDemandSessionsInputContainer,
      @NonNull TextView onDemandSessionsInputLabel, @NonNull View showSessionsWithSeatsLeftContainer,
      @NonNull View showSessionsWithSeatsLeftLabel,
      @NonNull View showSessionsWithSeatsLeftInputContainer,
      @NonNull TextView showSessionsWithSeatsLeftInputLabel,
      @NonNull FloatingActionButton clearFiltersButton, @NonNull Button applyButton,
      @NonNull View bottomBar, @NonNull CheckBox showOnlyMySubSessionsSwitch,
      @NonNull CheckBox showSessionsWithSeatsLeftSwitch, @NonNull CheckBox onDemandSessionsSwitch,
      @NonNull View emptyView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.showOnlyMySubSessionsContainer = showOnlyMySubSessionsContainer;
    this.background = background;
    this.showOnlyMySubSessionsLabelContainer = showOnlyMySubSessionsLabelContainer;
    this.showOnlyMySubSessionsLabel = showOnlyMySubSessionsLabel;
    this.showOnlyMySubSessionsInputContainer = showOnlyMySubSessionsInputContainer;
    this.showOnlyMySubSessionsInputLabel = showOnlyMySubSessionsInputLabel;
    this.onDemandSessionsLabelContainer = onDemandSessionsLabelContainer;
    this.onDemandSessionsLabel = onDemandSessionsLabel;
    this.onDemandSessionsInputContainer = onDemandSessionsInputContainer;
    this.onDemandSessionsInputLabel = onDemandSessionsInputLabel;
    this.showSessionsWithSeatsLeftContainer = showSessionsWithSeatsLeftContainer;
    this.showSessionsWithSeatsLeftLabel = showSessionsWithSeatsLeftLabel;
    this.showSessionsWithSeatsLeftInputContainer = showSessionsWithSeatsLeftInputContainer;
    this.showSessionsWithSeatsLeftInputLabel = showSessionsWithSeatsLeftInputLabel;
    this.clearFiltersButton = clearFiltersButton;
    this.applyButton = applyButton;
    this.bottomBar = bottomBar;
    this.showOnlyMySubSessionsSwitch = showOnlyMySubSessionsSwitch;
    this.showSessionsWithSeatsLeftSwitch = showSessionsWithSeatsLeftSwitch;
    this.onDemandSessionsSwitch = onDemandSessionsSwitch;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the same RelativeLayout that bind received, so views reached from it are the same
   * objects held in the fields.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BririDexBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root comes back detached and without layout params
    // from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BririDexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only lends layout params. Attaching happens next and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.briri_dex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BririDexBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.show_only_my_sub_sessions_container;
      View showOnlyMySubSessionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyMySubSessionsContainer == null) {
        break missingId;
      }

      // background is looked up right after the first group's container, not with the bottom bar,
      // so its absence is reported before any label.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.show_only_my_sub_sessions_label_container;
      View showOnlyMySubSessionsLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyMySubSessionsLabelContainer == null) {
        break missingId;
      }

      id = R.id.show_only_my_sub_sessions_label;
      View showOnlyMySubSessionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyMySubSessionsLabel == null) {
        break missingId;
      }

      id = R.id.show_only_my_sub_sessions_input_container;
      View showOnlyMySubSessionsInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyMySubSessionsInputContainer == null) {
        break missingId;
      }

      id = R.id.show_only_my_sub_sessions_input_label;
      TextView showOnlyMySubSessionsInputLabel = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyMySubSessionsInputLabel == null) {
        break missingId;
      }

      // The on-demand group begins directly with its label container; there is no
      // on_demand_sessions_container lookup to mirror the other two groups.
      id = R.id.on_demand_sessions_label_container;
      View onDemandSessionsLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (onDemandSessionsLabelContainer == null) {
        break missingId;
      }

      id = R.id.on_demand_sessions_label;
      View onDemandSessionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (onDemandSessionsLabel == null) {
        break missingId;
      }

      id = R.id.on_demand_sessions_input_container;
      View onDemandSessionsInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (onDemandSessionsInputContainer == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so a view with this ID but of another class
      // fails with ClassCastException at this assignment, not with the missing-view error.
      id = R.id.on_demand_sessions_input_label;
      TextView onDemandSessionsInputLabel = ViewBindings.findChildViewById(rootView, id);
      if (onDemandSessionsInputLabel == null) {
        break missingId;
      }

      id = R.id.show_sessions_with_seats_left_container;
      View showSessionsWithSeatsLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (showSessionsWithSeatsLeftContainer == null) {
        break missingId;
      }

      id = R.id.show_sessions_with_seats_left_label;
      View showSessionsWithSeatsLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (showSessionsWithSeatsLeftLabel == null) {
        break missingId;
      }

      id = R.id.show_sessions_with_seats_left_input_container;
      View showSessionsWithSeatsLeftInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (showSessionsWithSeatsLeftInputContainer == null) {
        break missingId;
      }

      id = R.id.show_sessions_with_seats_left_input_label;
      TextView showSessionsWithSeatsLeftInputLabel = ViewBindings.findChildViewById(rootView, id);
      if (showSessionsWithSeatsLeftInputLabel == null) {
        break missingId;
      }

      // The buttons and the bottom bar follow all text lookups, so a missing apply button is
      // reported only after every label ID has resolved.
      id = R.id.clear_filters_button;
      FloatingActionButton clearFiltersButton = ViewBindings.findChildViewById(rootView, id);
      if (clearFiltersButton == null) {
        break missingId;
      }

      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The checkboxes are resolved after the bottom bar rather than inside their groups. If
      // show_only_my_sub_sessions_label and its switch are both absent, the label ID is the one
      // named.
      id = R.id.show_only_my_sub_sessions_switch;
      CheckBox showOnlyMySubSessionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyMySubSessionsSwitch == null) {
        break missingId;
      }

      id = R.id.show_sessions_with_seats_left_switch;
      CheckBox showSessionsWithSeatsLeftSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showSessionsWithSeatsLeftSwitch == null) {
        break missingId;
      }

      id = R.id.on_demand_sessions_switch;
      CheckBox onDemandSessionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (onDemandSessionsSwitch == null) {
        break missingId;
      }

      // emptyView is checked before recyclerView, so when both are missing the message names
      // empty_view.
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // recycler_view is the last of the twenty-two checks; reaching this lookup means every other
      // child was found.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView is cast only after all twenty-two lookups succeed, so a root that is not a
      // RelativeLayout surfaces as ClassCastException only when the layout is otherwise complete.
      return new BririDexBinding((RelativeLayout) rootView, showOnlyMySubSessionsContainer,
          background, showOnlyMySubSessionsLabelContainer, showOnlyMySubSessionsLabel,
          showOnlyMySubSessionsInputContainer, showOnlyMySubSessionsInputLabel,
          onDemandSessionsLabelContainer, onDemandSessionsLabel, onDemandSessionsInputContainer,
          onDemandSessionsInputLabel, showSessionsWithSeatsLeftContainer,
          showSessionsWithSeatsLeftLabel, showSessionsWithSeatsLeftInputContainer,
          showSessionsWithSeatsLeftInputLabel, clearFiltersButton, applyButton, bottomBar,
          showOnlyMySubSessionsSwitch, showSessionsWithSeatsLeftSwitch, onDemandSessionsSwitch,
          emptyView, recyclerView);
    }
    // id still holds the failing lookup. A missing apply button, for example, gives a message
    // ending in id/apply_button, built from getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
