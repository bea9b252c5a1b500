/*
 * Binds the target_ach layout, whose RelativeLayout root holds eighteen views, among them a
 * RatingBar, a custom Speedometer, a RecyclerView and a ProgressWheel. Each field is looked up
 * under its own id. The id names do not follow the field names, so the pairing in bind is the only
 * record of which id feeds which field. bind resolves them in a fixed sequence and stops at the
 * first absent one, and both inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import io.aida.plato.components.Speedometer;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the target_ach layout.
 */
public final class TargetAchBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RatingBar starRating;

  @NonNull
  public final View detailsToggle;

  @NonNull
  public final View loadingContainer;

  @NonNull
  public final ProgressWheel progressBar;

  @NonNull
  public final View speedometerContainer;

  @NonNull
  public final View detailsContainer;

  /**
   * Text fields are typed TextView while containers stay plain View, so only the TextViews accept
   * text without a cast.
   */
  @NonNull
  public final TextView viewDetailsText;

  @NonNull
  public final TextView noTargetsText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final RecyclerView fieldsList;

  /**
   * A custom view class from the app's components package; the id must point at a Speedometer or a
   * subclass.
   */
  @NonNull
  public final Speedometer speedometer;

  @NonNull
  public final TextView fieldNameText;

  @NonNull
  public final TextView targetText;

  @NonNull
  public final TextView achievedText;

  @NonNull
  public final View n;

  @NonNull
  public final TextView targetLabel;

  @NonNull
  public final TextView achievedLabel;

  @NonNull
  public final TextView achievedTitle;

  /**
   * Private and called only from bind, after every lookup has succeeded; the parameter order must
   * match the argument list there.
   */
  private TargetAchBinding(@NonNull RelativeLayout rootView, @NonNull RatingBar starRating,
      @NonNull View detailsToggle, @NonNull View loadingContainer,
      @NonNull ProgressWheel progressBar, @NonNull View speedometerContainer,
      @NonNull View detailsContainer, @NonNull TextView viewDetailsText,
      @NonNull TextView noTargetsText, @NonNull ImageView arrowImage,
      @NonNull RecyclerView fieldsList, @NonNull Speedometer speedometer,
      @NonNull TextView fieldNameText, @NonNull TextView targetText, @NonNull TextView achievedText,
      @NonNull View n, @NonNull TextView targetLabel, @NonNull TextView achievedLabel,
      @NonNull TextView achievedTitle) {
    this.rootView = rootView;
    this.starRating = starRating;
    this.detailsToggle = detailsToggle;
    this.loadingContainer = loadingContainer;
    this.progressBar = progressBar;
    this.speedometerContainer = speedometerContainer;
    this.detailsContainer = detailsContainer;
    this.viewDetailsText = viewDetailsText;
    this.noTargetsText = noTargetsText;
    this.arrowImage = arrowImage;
    this.fieldsList = fieldsList;
    this.speedometer = speedometer;
    this.fieldNameText = fieldNameText;
    this.targetText = targetText;
    this.achievedText = achievedText;
    this.n = n;
    this.targetLabel = targetLabel;
    this.achievedLabel = achievedLabel;
    this.achievedTitle = achievedTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetAchBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetAchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.target_ach, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetAchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The first lookup; if it fails, the message names this id and none of the seventeen later
      // views are checked.
      id = R.id.target_ach_m;
      RatingBar starRating = ViewBindings.findChildViewById(rootView, id);
      if (starRating == null) {
        break missingId;
      }

      id = R.id.target_ach_s;
      View detailsToggle = ViewBindings.findChildViewById(rootView, id);
      if (detailsToggle == null) {
        break missingId;
      }

      id = R.id.target_ach_j;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      // loadingContainer and progressBar are separate lookups, so both ids must exist in the tree.
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.target_ach_k;
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.target_ach_e;
      View speedometerContainer = ViewBindings.findChildViewById(rootView, id);
      if (speedometerContainer == null) {
        break missingId;
      }

      id = R.id.target_ach_q;
      View detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.target_ach_r;
      TextView viewDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailsText == null) {
        break missingId;
      }

      id = R.id.target_ach_l;
      TextView noTargetsText = ViewBindings.findChildViewById(rootView, id);
      if (noTargetsText == null) {
        break missingId;
      }

      id = R.id.target_ach_o;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.target_ach_p;
      // No adapter is set here; the binding only stores the reference.
      RecyclerView fieldsList = ViewBindings.findChildViewById(rootView, id);
      if (fieldsList == null) {
        break missingId;
      }

      id = R.id.target_ach_f;
      // The explicit cast behaves like the inferred ones: a view under this id that is not a
      // Speedometer throws ClassCastException, while an absent one yields null and breaks out
      // below.
      Speedometer speedometer = (Speedometer) ViewBindings.findChildViewById(rootView, id);
      if (speedometer == null) {
        break missingId;
      }

      id = R.id.target_ach_g;
      TextView fieldNameText = ViewBindings.findChildViewById(rootView, id);
      if (fieldNameText == null) {
        break missingId;
      }

      id = R.id.target_ach_i;
      TextView targetText = ViewBindings.findChildViewById(rootView, id);
      if (targetText == null) {
        break missingId;
      }

      id = R.id.target_ach_d;
      TextView achievedText = ViewBindings.findChildViewById(rootView, id);
      if (achievedText == null) {
        break missingId;
      }

      id = R.id.target_ach_n;
      View n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.target_ach_h;
      TextView targetLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.target_ach_c;
      TextView achievedLabel = ViewBindings.findChildViewById(rootView, id);
      if (achievedLabel == null) {
        break missingId;
      }

      id = R.id.target_ach_b;
      TextView achievedTitle = ViewBindings.findChildViewById(rootView, id);
      if (achievedTitle == null) {
        break missingId;
      }

      // Nineteen arguments, with the root first; several share a type, so a swap among those
      // compiles without error.
      return new TargetAchBinding((RelativeLayout) rootView, starRating, detailsToggle,
          loadingContainer, progressBar, speedometerContainer, detailsContainer, viewDetailsText,
          noTargetsText, arrowImage, fieldsList, speedometer, fieldNameText, targetText,
          achievedText, n, targetLabel, achievedLabel, achievedTitle);
    }
    // If only the last id, R.id.target_ach_b, is absent, all seventeen earlier lookups succeed and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
