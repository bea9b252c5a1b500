/*
 * Gives typed access to the 25 views of one inflated screen layout, so callers reach them through
 * final fields instead of repeated lookups. The inflate overloads build the view tree from
 * R.layout.worker_targets, optionally add it to a parent, and always pass the root to bind. bind
 * looks up each id in a fixed order and calls the private constructor only when every view was
 * found, so no field of a built binding is null. The first id it cannot find ends the lookups and
 * raises a NullPointerException naming that resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.dialogpinners.SingleSpinner;

/**
 * Holds typed references to the views of the worker_targets layout.
 */
public final class WorkerTargetsBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot, which returns it as a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View achievementBreakdown;

  @NonNull
  public final View achievementBreakdownBackground;

  @NonNull
  public final View subordinatesSetTargetContainer;

  @NonNull
  public final TextView periodLabel;

  @NonNull
  public final View workerAvatar;

  @NonNull
  public final TextView workerName;

  @NonNull
  public final TextView workerDesignation;

  @NonNull
  public final View targetAch;

  @NonNull
  public final View subordinatesTargetAch;

  @NonNull
  public final View myIncentives;

  /**
   * Typed as RecyclerView so callers can set an adapter or layout manager on it without a cast.
   */
  @NonNull
  public final RecyclerView achievementBreakdownList;

  @NonNull
  public final TextView achievementBreakdownTitle;

  @NonNull
  public final TextView achievementBreakdownValue;

  @NonNull
  public final TextView achievementBreakdownByLabel;

  @NonNull
  public final SingleSpinner achievementBreakdownFieldSelector;

  @NonNull
  public final View achievementBreakdownSelectorDivider;

  @NonNull
  public final TextView achievementBreakdownNoEntries;

  @NonNull
  public final TextView achievementBreakdownNoFields;

  @NonNull
  public final View container;

  @NonNull
  public final TextView subordinatesSetTargetLabel;

  @NonNull
  public final View workerProfileContainer;

  @NonNull
  public final ImageView subordinatesSetTargetArrow;

  @NonNull
  public final TextView achievementBreakdownClose;

  @NonNull
  public final View achievementBreakdownHeaderDivider;

  @NonNull
  public final ImageView periodImage;

  /**
   * Private so that bind, which has already checked every argument for null, is the only way to
   * build a binding.
   */
  private WorkerTargetsBinding(@NonNull RelativeLayout rootView, @NonNull View achievementBreakdown,
      @NonNull View achievementBreakdownBackground, @NonNull View subordinatesSetTargetContainer,
      @NonNull TextView periodLabel, @NonNull View workerAvatar, @NonNull TextView workerName,
      @NonNull TextView workerDesignation, @NonNull View targetAch,
      @NonNull View subordinatesTargetAch, @NonNull View myIncentives,
      @NonNull RecyclerView achievementBreakdownList, @NonNull TextView achievementBreakdownTitle,
      @NonNull TextView achievementBreakdownValue, @NonNull TextView achievementBreakdownByLabel,
      @NonNull SingleSpinner achievementBreakdownFieldSelector,
      @NonNull View achievementBreakdownSelectorDivider,
      @NonNull TextView achievementBreakdownNoEntries,
      @NonNull TextView achievementBreakdownNoFields, @NonNull View container,
      @NonNull TextView subordinatesSetTargetLabel, @NonNull View workerProfileContainer,
      @NonNull ImageView subordinatesSetTargetArrow, @NonNull TextView achievementBreakdownClose,
      @NonNull View achievementBreakdownHeaderDivider, @NonNull ImageView periodImage) {
    // Each field is final and assigned once here; the binding never looks views up again, so a
    // view later removed or replaced in the tree is still the one it holds.
    this.rootView = rootView;
    this.achievementBreakdown = achievementBreakdown;
    this.achievementBreakdownBackground = achievementBreakdownBackground;
    this.subordinatesSetTargetContainer = subordinatesSetTargetContainer;
    this.periodLabel = periodLabel;
    this.workerAvatar = workerAvatar;
    this.workerName = workerName;
    this.workerDesignation = workerDesignation;
    this.targetAch = targetAch;
    this.subordinatesTargetAch = subordinatesTargetAch;
    this.myIncentives = myIncentives;
    this.achievementBreakdownList = achievementBreakdownList;
    this.achievementBreakdownTitle = achievementBreakdownTitle;
    this.achievementBreakdownValue = achievementBreakdownValue;
    this.achievementBreakdownByLabel = achievementBreakdownByLabel;
    this.achievementBreakdownFieldSelector = achievementBreakdownFieldSelector;
    this.achievementBreakdownSelectorDivider = achievementBreakdownSelectorDivider;
    this.achievementBreakdownNoEntries = achievementBreakdownNoEntries;
    this.achievementBreakdownNoFields = achievementBreakdownNoFields;
    this.container = container;
    this.subordinatesSetTargetLabel = subordinatesSetTargetLabel;
    this.workerProfileContainer = workerProfileContainer;
    this.subordinatesSetTargetArrow = subordinatesSetTargetArrow;
    this.achievementBreakdownClose = achievementBreakdownClose;
    this.achievementBreakdownHeaderDivider = achievementBreakdownHeaderDivider;
    this.periodImage = periodImage;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root's own class
   * without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent, so nothing is attached and the root's layout parameters are
   * not resolved against any container.
   */
  @NonNull
  public static WorkerTargetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, because the root is then added to it
   * with addView.
   */
  @NonNull
  public static WorkerTargetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, because inflate with attaching
    // on returns the parent rather than the layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.worker_targets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in the same checks, so a tree missing any required id never yields a
    // binding.
    return bind(root);
  }

  /**
   * Also works on a tree that already exists, such as one inflated elsewhere; rootView must be a
   * RelativeLayout whose descendants carry all 25 ids.
   */
  @NonNull
  public static WorkerTargetsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A labelled block: each break leaves it for the error code below, and the only way out
    // without a break is the return of the finished binding.
    missingId: {
      id = R.id.achievement_breakdown;
      // findChildViewById searches the views below rootView and returns null when none of them has
      // the id.
      View achievementBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdown == null) {
        // Stops at the first missing view, so when several are absent only the earliest in this
        // order is reported; with period_label and worker_name both gone, the message names
        // period_label.
        break missingId;
      }

      id = R.id.achievement_breakdown_background;
      View achievementBreakdownBackground = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownBackground == null) {
        break missingId;
      }

      id = R.id.subordinates_set_target_container;
      View subordinatesSetTargetContainer = ViewBindings.findChildViewById(rootView, id);
      if (subordinatesSetTargetContainer == null) {
        break missingId;
      }

      id = R.id.period_label;
      TextView periodLabel = ViewBindings.findChildViewById(rootView, id);
      if (periodLabel == null) {
        break missingId;
      }

      id = R.id.worker_avatar;
      View workerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (workerAvatar == null) {
        break missingId;
      }

      id = R.id.worker_name;
      TextView workerName = ViewBindings.findChildViewById(rootView, id);
      if (workerName == null) {
        break missingId;
      }

      id = R.id.worker_designation;
      TextView workerDesignation = ViewBindings.findChildViewById(rootView, id);
      if (workerDesignation == null) {
        break missingId;
      }

      id = R.id.target_ach;
      View targetAch = ViewBindings.findChildViewById(rootView, id);
      if (targetAch == null) {
        break missingId;
      }

      id = R.id.subordinates_target_ach;
      View subordinatesTargetAch = ViewBindings.findChildViewById(rootView, id);
      if (subordinatesTargetAch == null) {
        break missingId;
      }

      id = R.id.my_incentives;
      View myIncentives = ViewBindings.findChildViewById(rootView, id);
      if (myIncentives == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_list;
      RecyclerView achievementBreakdownList = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownList == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_title;
      TextView achievementBreakdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownTitle == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_value;
      TextView achievementBreakdownValue = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownValue == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_by_label;
      TextView achievementBreakdownByLabel = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownByLabel == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_field_selector;
      // The generic result is cast to SingleSpinner on assignment, so a view of another class
      // under this id throws ClassCastException instead of reaching the missing-view error.
      SingleSpinner achievementBreakdownFieldSelector = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownFieldSelector == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_selector_divider;
      View achievementBreakdownSelectorDivider = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownSelectorDivider == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_no_entries;
      TextView achievementBreakdownNoEntries = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownNoEntries == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_no_fields;
      TextView achievementBreakdownNoFields = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownNoFields == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.subordinates_set_target_label;
      TextView subordinatesSetTargetLabel = ViewBindings.findChildViewById(rootView, id);
      if (subordinatesSetTargetLabel == null) {
        break missingId;
      }

      id = R.id.worker_profile_container;
      View workerProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (workerProfileContainer == null) {
        break missingId;
      }

      id = R.id.subordinates_set_target_arrow;
      ImageView subordinatesSetTargetArrow = ViewBindings.findChildViewById(rootView, id);
      if (subordinatesSetTargetArrow == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_close;
      TextView achievementBreakdownClose = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownClose == null) {
        break missingId;
      }

      id = R.id.achievement_breakdown_header_divider;
      View achievementBreakdownHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (achievementBreakdownHeaderDivider == null) {
        break missingId;
      }

      id = R.id.period_image;
      ImageView periodImage = ViewBindings.findChildViewById(rootView, id);
      if (periodImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a RelativeLayout, even if
      // every child was found.
      return new WorkerTargetsBinding((RelativeLayout) rootView, achievementBreakdown,
          achievementBreakdownBackground, subordinatesSetTargetContainer, periodLabel, workerAvatar,
          workerName, workerDesignation, targetAch, subordinatesTargetAch, myIncentives,
          achievementBreakdownList, achievementBreakdownTitle, achievementBreakdownValue,
          achievementBreakdownByLabel, achievementBreakdownFieldSelector,
          achievementBreakdownSelectorDivider, achievementBreakdownNoEntries,
          achievementBreakdownNoFields, container, subordinatesSetTargetLabel,
          workerProfileContainer, subordinatesSetTargetArrow, achievementBreakdownClose,
          achievementBreakdownHeaderDivider, periodImage);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // gives the package:type/entry form, so the message ends in, for example, ":id/worker_name".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException fits the @NonNull fields, since a binding with a missing view is
    // never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
