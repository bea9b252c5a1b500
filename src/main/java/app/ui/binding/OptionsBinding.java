/*
 * Wraps the options layout: a TextView, three ImageViews, a nested RelativeLayout and a plain
 * View, all beneath a RelativeLayout root. Callers either inflate a fresh tree, optionally
 * attaching it to a parent, or bind one that already exists. In both cases bind resolves the six
 * ids in declaration order and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the options layout.
 */
public final class OptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView downButton;

  @NonNull
  public final ImageView upButton;

  @NonNull
  public final ImageView deleteButton;

  /**
   * Found by id inside the root, so it is a separate RelativeLayout from the one getRoot returns.
   */
  @NonNull
  public final RelativeLayout optionContainer;

  @NonNull
  public final View background;

  private OptionsBinding(@NonNull RelativeLayout rootView, @NonNull TextView text,
      @NonNull ImageView downButton, @NonNull ImageView upButton, @NonNull ImageView deleteButton,
      @NonNull RelativeLayout optionContainer, @NonNull View background) {
    this.rootView = rootView;
    this.text = text;
    this.downButton = downButton;
    this.upButton = upButton;
    this.deleteButton = deleteButton;
    this.optionContainer = optionContainer;
    this.background = background;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while still letting a non-null parent supply layout
    // parameters; attaching then happens below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id on the view
    // that failed. For example, a missing up_button stops the sequence before delete_button is
    // ever searched.
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.down_button;
      ImageView downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.up_button;
      ImageView upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.option_container;
      RelativeLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with a different root class fails here
      // with ClassCastException.
      return new OptionsBinding((RelativeLayout) rootView, text, downButton, upButton, deleteButton,
          optionContainer, background);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
