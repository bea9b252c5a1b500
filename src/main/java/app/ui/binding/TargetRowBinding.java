/*
 * Wraps the root RelativeLayout of target_row and ten of its child views in one object, so callers
 * can read typed fields instead of repeating view lookups. Both inflate overloads build the view
 * tree and pass it to bind. bind looks up every required child in a fixed order. It builds the
 * instance only when all of them are found; otherwise it throws a NullPointerException that names
 * the first absent ID. Every field is final and is set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import io.aida.plato.components.Speedometer;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the target_row layout.
 */
public final class TargetRowBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as RelativeLayout rather
   * than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View subordinateProfileContainer;

  @NonNull
  public final TextView noTargetsText;

  @NonNull
  public final TextView achievedLabel;

  @NonNull
  public final TextView targetLabel;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView fieldNameText;

  @NonNull
  public final TextView targetText;

  @NonNull
  public final TextView achievedText;

  @NonNull
  public final Speedometer speedometer;

  @NonNull
  public final View avatarImage;

  private TargetRowBinding(@NonNull RelativeLayout rootView,
      @NonNull View subordinateProfileContainer, @NonNull TextView noTargetsText,
      @NonNull TextView achievedLabel, @NonNull TextView targetLabel, @NonNull TextView nameText,
      @NonNull TextView fieldNameText, @NonNull TextView targetText, @NonNull TextView achievedText,
      @NonNull Speedometer speedometer, @NonNull View avatarImage) {
    this.rootView = rootView;
    this.subordinateProfileContainer = subordinateProfileContainer;
    this.noTargetsText = noTargetsText;
    this.achievedLabel = achievedLabel;
    this.targetLabel = targetLabel;
    this.nameText = nameText;
    this.fieldNameText = fieldNameText;
    this.targetText = targetText;
    this.achievedText = achievedText;
    this.speedometer = speedometer;
    this.avatarImage = avatarImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root view receives no LayoutParams from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent still lets the inflater build the root's
    // LayoutParams from it, and attaching is done separately just below.
    View root = inflater.inflate(R.layout.target_row, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup leaves this labeled block at the first null and skips the return. For example,
    // if achieved_label is absent, id still holds R.id.achieved_label, the message below names
    // that view, and the lookups after it never run.
    missingId: {
      id = R.id.subordinate_profile_container;
      View subordinateProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (subordinateProfileContainer == null) {
        break missingId;
      }

      id = R.id.no_targets_text;
      TextView noTargetsText = ViewBindings.findChildViewById(rootView, id);
      if (noTargetsText == null) {
        break missingId;
      }

      id = R.id.achieved_label;
      TextView achievedLabel = ViewBindings.findChildViewById(rootView, id);
      if (achievedLabel == null) {
        break missingId;
      }

      id = R.id.target_label;
      TextView targetLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.field_name_text;
      TextView fieldNameText = ViewBindings.findChildViewById(rootView, id);
      if (fieldNameText == null) {
        break missingId;
      }

      id = R.id.target_text;
      TextView targetText = ViewBindings.findChildViewById(rootView, id);
      if (targetText == null) {
        break missingId;
      }

      id = R.id.achieved_text;
      TextView achievedText = ViewBindings.findChildViewById(rootView, id);
      if (achievedText == null) {
        break missingId;
      }

      id = R.id.speedometer;
      // If the view with this ID is not a Speedometer, the cast fails with ClassCastException
      // rather than reaching the missing-ID path.
      Speedometer speedometer = (Speedometer) ViewBindings.findChildViewById(rootView, id);
      if (speedometer == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      View avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a missing child is reported before
      // a root that is not a RelativeLayout would fail with ClassCastException.
      return new TargetRowBinding((RelativeLayout) rootView, subordinateProfileContainer,
          noTargetsText, achievedLabel, targetLabel, nameText, fieldNameText, targetText,
          achievedText, speedometer, avatarImage);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the error names
    // the view, e.g. ending in id/achieved_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
