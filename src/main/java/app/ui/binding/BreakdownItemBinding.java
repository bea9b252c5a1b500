/*
 * Binds one breakdown list row: a container, a label text, a value text and a divider under a
 * RelativeLayout root. inflate produces the root, optionally adds it to a parent, and passes it to
 * bind. bind resolves the four children by ID in row order and throws on the first one that is
 * absent.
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

import io.aida.plato.R;

/**
 * Holds typed references to the views of the breakdown_item layout.
 */
public final class BreakdownItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so without a cast the container is reachable only through View methods
   * such as setOnClickListener or setVisibility.
   */
  @NonNull
  public final View workforceAchBreakdownListItemContainer;

  @NonNull
  public final TextView workforceAchBreakdownListItemLabel;

  @NonNull
  public final TextView workforceAchBreakdownListItemValue;

  @NonNull
  public final View workforceAchBreakdownListItemDivider;

  /**
   * Label and value are adjacent TextView parameters, so swapping them would compile and put the
   * value view in the label field. Keep the order as in bind.
   */
  private BreakdownItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View workforceAchBreakdownListItemContainer,
      @NonNull TextView workforceAchBreakdownListItemLabel,
      @NonNull TextView workforceAchBreakdownListItemValue,
      @NonNull View workforceAchBreakdownListItemDivider) {
    this.rootView = rootView;
    this.workforceAchBreakdownListItemContainer = workforceAchBreakdownListItemContainer;
    this.workforceAchBreakdownListItemLabel = workforceAchBreakdownListItemLabel;
    this.workforceAchBreakdownListItemValue = workforceAchBreakdownListItemValue;
    this.workforceAchBreakdownListItemDivider = workforceAchBreakdownListItemDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreakdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreakdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the root layout params from that parent but
    // leaves it detached. Passing true adds it at once and requires parent to be non-null.
    View root = inflater.inflate(R.layout.breakdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BreakdownItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.workforce_ach_breakdown_list_item_container;
      View workforceAchBreakdownListItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (workforceAchBreakdownListItemContainer == null) {
        break missingId;
      }

      id = R.id.workforce_ach_breakdown_list_item_label;
      TextView workforceAchBreakdownListItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (workforceAchBreakdownListItemLabel == null) {
        break missingId;
      }

      id = R.id.workforce_ach_breakdown_list_item_value;
      TextView workforceAchBreakdownListItemValue = ViewBindings.findChildViewById(rootView, id);
      if (workforceAchBreakdownListItemValue == null) {
        break missingId;
      }

      // The divider is checked last, so it is reported only when the three views before it were
      // all found.
      id = R.id.workforce_ach_breakdown_list_item_divider;
      View workforceAchBreakdownListItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (workforceAchBreakdownListItemDivider == null) {
        break missingId;
      }

      return new BreakdownItemBinding((RelativeLayout) rootView,
          workforceAchBreakdownListItemContainer, workforceAchBreakdownListItemLabel,
          workforceAchBreakdownListItemValue, workforceAchBreakdownListItemDivider);
    }
    // With a missing value view, id still equals R.id.workforce_ach_breakdown_list_item_value, and
    // the message ends in that entry name after id/.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
