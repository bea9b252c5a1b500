/*
 * Wraps the incentives view tree and exposes its RelativeLayout root and thirteen required child
 * views, among them a RecyclerView and a progress wheel, as final fields. The inflate overloads
 * inflate the incentives layout and hand the root to bind. bind can also be called directly on an
 * existing view. bind looks up each child id in a fixed order and either returns a binding with
 * every field set or throws on the first id it cannot find. Holding the fields here lets callers
 * reach the views without repeated id searches.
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

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the incentives layout.
 */
public final class IncentivesBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind guarantees it is a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View myIncentivesContainer;

  /**
   * Typed as RecyclerView, so bind throws ClassCastException if the view with this id is some
   * other widget class.
   */
  @NonNull
  public final RecyclerView myIncentivesList;

  @NonNull
  public final TextView totalEarnedText;

  @NonNull
  public final TextView statusBadge;

  @NonNull
  public final TextView viewDetailsText;

  @NonNull
  public final TextView totalEarnedLabel;

  @NonNull
  public final TextView titleText;

  /**
   * Must be a ProgressWheel in the layout. The assignment in bind fails on any other class.
   */
  @NonNull
  public final ProgressWheel progressBar;

  @NonNull
  public final ImageView arrowImage;

  /**
   * Held as a plain View, so any widget class under this id is accepted. Callers needing more than
   * View methods must cast it themselves.
   */
  @NonNull
  public final View detailsToggle;

  @NonNull
  public final View loadingContainer;

  @NonNull
  public final View summaryContainer;

  @NonNull
  public final View detailsDivider;

  /**
   * Parameters follow the order of the lookups in bind, so a new view must be added to this list,
   * the fields and the return statement together.
   */
  private IncentivesBinding(@NonNull RelativeLayout rootView, @NonNull View myIncentivesContainer,
      @NonNull RecyclerView myIncentivesList, @NonNull TextView totalEarnedText,
      @NonNull TextView statusBadge, @NonNull TextView viewDetailsText,
      @NonNull TextView totalEarnedLabel, @NonNull TextView titleText,
      @NonNull ProgressWheel progressBar, @NonNull ImageView arrowImage,
      @NonNull View detailsToggle, @NonNull View loadingContainer, @NonNull View summaryContainer,
      @NonNull View detailsDivider) {
    this.rootView = rootView;
    this.myIncentivesContainer = myIncentivesContainer;
    this.myIncentivesList = myIncentivesList;
    this.totalEarnedText = totalEarnedText;
    this.statusBadge = statusBadge;
    this.viewDetailsText = viewDetailsText;
    this.totalEarnedLabel = totalEarnedLabel;
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.arrowImage = arrowImage;
    this.detailsToggle = detailsToggle;
    this.loadingContainer = loadingContainer;
    this.summaryContainer = summaryContainer;
    this.detailsDivider = detailsDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncentivesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncentivesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the new root. Attaching is done
    // separately below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.incentives, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncentivesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step stores the id first and then searches rootView's descendants. A null result breaks
    // out with id still naming that view. If an id occurs more than once, the first match found is
    // kept.
    missingId: {
      id = R.id.my_incentives_container;
      View myIncentivesContainer = ViewBindings.findChildViewById(rootView, id);
      if (myIncentivesContainer == null) {
        break missingId;
      }

      id = R.id.my_incentives_list;
      RecyclerView myIncentivesList = ViewBindings.findChildViewById(rootView, id);
      if (myIncentivesList == null) {
        break missingId;
      }

      id = R.id.total_earned_text;
      TextView totalEarnedText = ViewBindings.findChildViewById(rootView, id);
      if (totalEarnedText == null) {
        break missingId;
      }

      id = R.id.status_badge;
      TextView statusBadge = ViewBindings.findChildViewById(rootView, id);
      if (statusBadge == null) {
        break missingId;
      }

      id = R.id.view_details_text;
      TextView viewDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailsText == null) {
        break missingId;
      }

      id = R.id.total_earned_label;
      TextView totalEarnedLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalEarnedLabel == null) {
        break missingId;
      }

      // title_text is an id shared with other layouts; the search stays within rootView, so only
      // this tree is used.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.arrow_image;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.details_toggle;
      View detailsToggle = ViewBindings.findChildViewById(rootView, id);
      if (detailsToggle == null) {
        break missingId;
      }

      id = R.id.loading_container;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.summary_container;
      View summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.details_divider;
      View detailsDivider = ViewBindings.findChildViewById(rootView, id);
      if (detailsDivider == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new IncentivesBinding((RelativeLayout) rootView, myIncentivesContainer,
          myIncentivesList, totalEarnedText, statusBadge, viewDetailsText, totalEarnedLabel,
          titleText, progressBar, arrowImage, detailsToggle, loadingContainer, summaryContainer,
          detailsDivider);
    }
    // Turns the failed id into its package:type/entry name, for example <package>:id/status_badge,
    // so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
