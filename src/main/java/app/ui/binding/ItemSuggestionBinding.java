/*
 * Wraps the item_suggestion view tree and exposes its RelativeLayout root and five required child
 * views. These are two TextViews and three views held as plain View. The views are created by
 * inflate or supplied to bind directly. bind resolves each one by id, and the binding is built
 * only when none is missing.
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
 * Holds typed references to the views of the item_suggestion layout.
 */
public final class ItemSuggestionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * nameText and name are separate fields found by the name_text and name ids, and both must
   * exist.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final View divider;

  /**
   * Held as a plain View, like divider and container, so any widget class under this id passes the
   * lookup.
   */
  @NonNull
  public final View avatar;

  @NonNull
  public final View container;

  @NonNull
  public final TextView name;

  private ItemSuggestionBinding(@NonNull RelativeLayout rootView, @NonNull TextView nameText,
      @NonNull View divider, @NonNull View avatar, @NonNull View container,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.divider = divider;
    this.avatar = avatar;
    this.container = container;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only. The root is attached below when asked, so bind receives
    // the root itself.
    View root = inflater.inflate(R.layout.item_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order decides which id is reported when several are absent. Example: with both avatar
    // and name missing, the message names avatar, because the break happens before name is
    // searched.
    missingId: {
      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException for any other root type.
      return new ItemSuggestionBinding((RelativeLayout) rootView, nameText, divider, avatar,
          container, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
