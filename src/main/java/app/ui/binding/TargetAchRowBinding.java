/*
 * Binds the target_ach_row layout, whose RelativeLayout root holds thirteen views: TextViews for a
 * field name and for target, achieved and percentage values with their labels, a
 * MaterialProgressBar, and several plain views. bind resolves each id in a fixed sequence, mostly
 * target_ach_row ids plus set_background_color and text. It either builds the binding or throws,
 * naming the first absent id. Both inflate overloads end in bind.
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

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the target_ach_row layout.
 */
public final class TargetAchRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View l;

  @NonNull
  public final TextView viewBreakdownText;

  @NonNull
  public final TextView targetLabel;

  @NonNull
  public final TextView percentageLabel;

  @NonNull
  public final TextView achievedLabel;

  @NonNull
  public final TextView targetText;

  @NonNull
  public final TextView fieldNameText;

  @NonNull
  public final TextView percentageText;

  @NonNull
  public final TextView achievedText;

  @NonNull
  public final View b;

  @NonNull
  public final View setBackgroundColor;

  /**
   * A third-party progress class, unlike the ProgressWheel in TargetAchBinding, so the view under
   * target_ach_row_g must be a MaterialProgressBar.
   */
  @NonNull
  public final MaterialProgressBar progressBar;

  /**
   * Stored as plain View; reading or setting text on it needs a cast.
   */
  @NonNull
  public final View text;

  /**
   * Private: bind supplies all thirteen views plus the root, in this parameter order.
   */
  private TargetAchRowBinding(@NonNull RelativeLayout rootView, @NonNull View l,
      @NonNull TextView viewBreakdownText, @NonNull TextView targetLabel,
      @NonNull TextView percentageLabel, @NonNull TextView achievedLabel,
      @NonNull TextView targetText, @NonNull TextView fieldNameText,
      @NonNull TextView percentageText, @NonNull TextView achievedText, @NonNull View b,
      @NonNull View setBackgroundColor, @NonNull MaterialProgressBar progressBar,
      @NonNull View text) {
    this.rootView = rootView;
    this.l = l;
    this.viewBreakdownText = viewBreakdownText;
    this.targetLabel = targetLabel;
    this.percentageLabel = percentageLabel;
    this.achievedLabel = achievedLabel;
    this.targetText = targetText;
    this.fieldNameText = fieldNameText;
    this.percentageText = percentageText;
    this.achievedText = achievedText;
    this.b = b;
    this.setBackgroundColor = setBackgroundColor;
    this.progressBar = progressBar;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetAchRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetAchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false here, inflate returns the row's own root rather than the parent,
    // which bind needs for its cast.
    View root = inflater.inflate(R.layout.target_ach_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetAchRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.target_ach_row_l;
      // First in the sequence; if this view is missing, no other id is checked.
      View l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.target_ach_row_k;
      TextView viewBreakdownText = ViewBindings.findChildViewById(rootView, id);
      if (viewBreakdownText == null) {
        break missingId;
      }

      id = R.id.target_ach_row_h;
      TextView targetLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.target_ach_row_f;
      TextView percentageLabel = ViewBindings.findChildViewById(rootView, id);
      if (percentageLabel == null) {
        break missingId;
      }

      id = R.id.target_ach_row_c;
      TextView achievedLabel = ViewBindings.findChildViewById(rootView, id);
      if (achievedLabel == null) {
        break missingId;
      }

      id = R.id.target_ach_row_i;
      TextView targetText = ViewBindings.findChildViewById(rootView, id);
      if (targetText == null) {
        break missingId;
      }

      id = R.id.target_ach_row_j;
      TextView fieldNameText = ViewBindings.findChildViewById(rootView, id);
      if (fieldNameText == null) {
        break missingId;
      }

      id = R.id.target_ach_row_e;
      TextView percentageText = ViewBindings.findChildViewById(rootView, id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.target_ach_row_d;
      TextView achievedText = ViewBindings.findChildViewById(rootView, id);
      if (achievedText == null) {
        break missingId;
      }

      id = R.id.target_ach_row_b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      // One of two lookups whose ids fall outside the target_ach_row group; it is checked the same
      // way as the rest.
      id = R.id.set_background_color;
      View setBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (setBackgroundColor == null) {
        break missingId;
      }

      id = R.id.target_ach_row_g;
      // A view of another type under this id throws ClassCastException at the assignment instead
      // of breaking out.
      MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text;
      View text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the cast requires a RelativeLayout root.
      return new TargetAchRowBinding((RelativeLayout) rootView, l, viewBreakdownText, targetLabel,
          percentageLabel, achievedLabel, targetText, fieldNameText, percentageText, achievedText,
          b, setBackgroundColor, progressBar, text);
    }
    // If only R.id.text, the last lookup, is absent, id holds it here, getResourceName gives its
    // full resource name, and the NullPointerException message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
