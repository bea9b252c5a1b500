/*
 * Binds the progress_item layout. inflate creates the tree and delegates to bind, which resolves
 * seven children in a fixed order: retry, message, title, logo, progress_bar, container,
 * loading_container. It hands them to the private constructor. The first id that cannot be found
 * is named in a NullPointerException, and the root must be a RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the progress_item layout.
 */
public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView retry;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Typed as View, so the layout may use any view class for this id; callers cast for anything
   * beyond View methods.
   */
  @NonNull
  public final View logo;

  /**
   * The lookup assigns to ProgressBar, so a view under progress_bar that is not a ProgressBar
   * fails with ClassCastException in bind.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View container;

  @NonNull
  public final View loadingContainer;

  private ProgressItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView retry,
      @NonNull TextView message, @NonNull TextView title, @NonNull View logo,
      @NonNull ProgressBar progressBar, @NonNull View container, @NonNull View loadingContainer) {
    this.rootView = rootView;
    this.retry = retry;
    this.message = message;
    this.title = title;
    this.logo = logo;
    this.progressBar = progressBar;
    this.container = container;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root itself. When attachToParent is true
    // the root is added by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any null lookup breaks here with id unchanged. For example, a layout lacking only logo
    // leaves id at R.id.logo after retry, message and title have already been found.
    missingId: {
      id = R.id.retry;
      TextView retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.logo;
      View logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loading_container;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      return new ProgressItemBinding((RelativeLayout) rootView, retry, message, title, logo,
          progressBar, container, loadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
