/*
 * Inflates the session2 layout or wraps an existing one, and binds eight child views, among them a
 * RecyclerView, a ProgressBar and an ImageView. Both inflate overloads end in bind. bind looks the
 * views up in a fixed order and hands them to the private constructor only when all were found.
 * The first missing view ends the lookups and is reported by resource name in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the session2 layout.
 */
public final class Session2 implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the root of the session2 layout must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View jobsLoadingContainer;

  @NonNull
  public final RecyclerView jobsRecycler;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView jobTitleView;

  @NonNull
  public final TextView viewReportsButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final View emptyContainer;

  /**
   * Private, so a Session2 exists only after bind has found all eight views.
   */
  private Session2(@NonNull RelativeLayout rootView, @NonNull View jobsLoadingContainer,
      @NonNull RecyclerView jobsRecycler, @NonNull TextView emptyText,
      @NonNull TextView jobTitleView, @NonNull TextView viewReportsButton,
      @NonNull ProgressBar loadingProgress, @NonNull ImageView emptyImage,
      @NonNull View emptyContainer) {
    this.rootView = rootView;
    this.jobsLoadingContainer = jobsLoadingContainer;
    this.jobsRecycler = jobsRecycler;
    this.emptyText = emptyText;
    this.jobTitleView = jobTitleView;
    this.viewReportsButton = viewReportsButton;
    this.loadingProgress = loadingProgress;
    this.emptyImage = emptyImage;
    this.emptyContainer = emptyContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Session2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Session2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. The root is added to parent only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.session2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Session2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.jobs_loading_container;
      View jobsLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (jobsLoadingContainer == null) {
        break missingId;
      }

      // Typed lookups such as this one cast on assignment, so an existing view of the wrong class
      // fails with ClassCastException instead of the missing-view message.
      id = R.id.jobs_recycler;
      RecyclerView jobsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (jobsRecycler == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.job_title_view;
      TextView jobTitleView = ViewBindings.findChildViewById(rootView, id);
      if (jobTitleView == null) {
        break missingId;
      }

      id = R.id.view_reports_button;
      TextView viewReportsButton = ViewBindings.findChildViewById(rootView, id);
      if (viewReportsButton == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      // loading_progress must be a ProgressBar or a subclass of it for this assignment to pass.
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_container;
      View emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      // Reached only when none of the eight lookups broke out of the block.
      return new Session2((RelativeLayout) rootView, jobsLoadingContainer, jobsRecycler, emptyText,
          jobTitleView, viewReportsButton, loadingProgress, emptyImage, emptyContainer);
    }
    // id names the lookup that failed. For example, if jobs_loading_container and jobs_recycler
    // are found but empty_text is absent, id is R.id.empty_text, that name goes into the message,
    // and the last five IDs are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
