/*
 * Binds the progress_item2 layout, a six-child variant whose progress_bar is typed as a plain View
 * rather than a ProgressBar. inflate creates the tree and passes the root to bind, which looks the
 * children up in declaration order. bind fails on the first missing child with a
 * NullPointerException naming it, and otherwise builds the binding in one constructor call.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the progress_item2 layout.
 */
public final class ProgressItemBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView actionButton;

  /**
   * Only View is required here, so any view class with this id binds; ProgressBar methods need a
   * cast.
   */
  @NonNull
  public final View progressBar;

  @NonNull
  public final View background;

  @NonNull
  public final View container;

  @NonNull
  public final ImageView icon;

  private ProgressItemBinding2(@NonNull RelativeLayout rootView, @NonNull TextView label,
      @NonNull TextView actionButton, @NonNull View progressBar, @NonNull View background,
      @NonNull View container, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.label = label;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.background = background;
    this.container = container;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): a detached root with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params while inflate still
    // returns the root. Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break leaves id at the failing lookup. For example, if label and action_button exist but
    // progress_bar does not, the exception names progress_bar and the later lookups are never
    // attempted.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ProgressItemBinding2((RelativeLayout) rootView, label, actionButton, progressBar,
          background, container, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
