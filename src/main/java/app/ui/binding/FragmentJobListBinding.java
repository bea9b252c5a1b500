/*
 * Binds the fragment_job_list layout, which pairs a RecyclerView with a loading view, an empty
 * view with image and text, and a reports button. inflate builds the tree and passes its root to
 * bind. bind resolves six child IDs in order and builds the binding only if every one is found,
 * otherwise throwing with the first missing ID's name.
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

/**
 * Holds typed references to the views of the fragment_job_list layout.
 */
public final class FragmentJobListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView, so any TextView subclass, a Button included, satisfies the lookup for this
   * ID.
   */
  @NonNull
  public final TextView viewReportsButton;

  @NonNull
  public final View loadingView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView emptyImage;

  /**
   * emptyView and loadingView are plain View fields; the lookup checks only that they exist, not
   * their type.
   */
  @NonNull
  public final View emptyView;

  private FragmentJobListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView viewReportsButton, @NonNull View loadingView, @NonNull TextView emptyText,
      @NonNull RecyclerView recyclerView, @NonNull ImageView emptyImage, @NonNull View emptyView) {
    this.rootView = rootView;
    this.viewReportsButton = viewReportsButton;
    this.loadingView = loadingView;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.emptyImage = emptyImage;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; attachment is done by addView below, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_job_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null at any step breaks out with id on the missing ID; the views after it are not
    // searched.
    missingId: {
      id = R.id.view_reports_button;
      TextView viewReportsButton = ViewBindings.findChildViewById(rootView, id);
      if (viewReportsButton == null) {
        break missingId;
      }

      // The search is limited to this rootView, so the same loading_view ID name in other layouts
      // cannot be picked up here.
      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // All six lookups succeeded by this point; the root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentJobListBinding((RelativeLayout) rootView, viewReportsButton, loadingView,
          emptyText, recyclerView, emptyImage, emptyView);
    }
    // A layout with view_reports_button, loading_view and empty_text but no recycler_view fails at
    // the fourth check, giving a message that ends in id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
