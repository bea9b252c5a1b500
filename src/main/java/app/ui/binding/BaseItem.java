/*
 * Binds the base_item layout: a RelativeLayout root plus colorBox, title, icon, card and
 * background found by id. The inflate overloads produce the tree and bind checks the children in
 * that order, either building the binding or throwing with the first missing id's resource name.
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
 * Holds typed references to the views of the base_item layout.
 */
public final class BaseItem implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * colorBox, card and background are typed only as View, so subtype methods need a cast.
   */
  @NonNull
  public final View colorBox;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View card;

  @NonNull
  public final View background;

  /**
   * Reachable only through bind, which supplies every argument after its lookup succeeded.
   */
  private BaseItem(@NonNull RelativeLayout rootView, @NonNull View colorBox,
      @NonNull TextView title, @NonNull ImageView icon, @NonNull View card,
      @NonNull View background) {
    this.rootView = rootView;
    this.colorBox = colorBox;
    this.title = title;
    this.icon = icon;
    this.card = card;
    this.background = background;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseItem inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseItem inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params here; attaching is left to the addView step,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.base_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseItem bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this block to the throw, skipping the constructor call; with
    // title missing, for example, only color_box has been checked before it fails.
    missingId: {
      id = R.id.color_box;
      View colorBox = ViewBindings.findChildViewById(rootView, id);
      if (colorBox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The root is only checked to be a RelativeLayout at this cast.
      return new BaseItem((RelativeLayout) rootView, colorBox, title, icon, card, background);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
