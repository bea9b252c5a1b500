/*
 * Binds the header layout: a RelativeLayout root with six children, namely three plain Views,
 * label and title TextViews, and a card View. bind finds each child by id and builds the binding
 * only if all six exist. Otherwise it throws a NullPointerException naming the first absent id.
 * Both inflate methods go through bind.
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
 * Holds typed references to the views of the header layout.
 */
public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The fields LayoutInflater, View and ViewGroup keep their names as they stand, and hold the
   * views under header_layoutinflater, header_view and header_viewgroup.
   */
  @NonNull
  public final View LayoutInflater;

  @NonNull
  public final View View;

  @NonNull
  public final View ViewGroup;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView title;

  @NonNull
  public final View card;

  /**
   * Only bind calls this. Four of the six child parameters are plain Views, so their positions
   * must match bind's call, or fields receive the wrong view without a compile error.
   */
  private HeaderBinding(@NonNull RelativeLayout rootView, @NonNull View LayoutInflater,
      @NonNull View View, @NonNull View ViewGroup, @NonNull TextView label, @NonNull TextView title,
      @NonNull View card) {
    this.rootView = rootView;
    this.LayoutInflater = LayoutInflater;
    this.View = View;
    this.ViewGroup = ViewGroup;
    this.label = label;
    this.title = title;
    this.card = card;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout parameters; the attach below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.header_layoutinflater;
      View LayoutInflater = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInflater == null) {
        break missingId;
      }

      id = R.id.header_view;
      View View = ViewBindings.findChildViewById(rootView, id);
      if (View == null) {
        break missingId;
      }

      id = R.id.header_viewgroup;
      View ViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (ViewGroup == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // title is looked up after label; if both are absent, only label is named in the error.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The cast requires the header layout's root element to be a RelativeLayout; another root
      // class throws ClassCastException.
      return new HeaderBinding((RelativeLayout) rootView, LayoutInflater, View, ViewGroup, label,
          title, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
