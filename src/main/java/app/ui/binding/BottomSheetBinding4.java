/*
 * Binds the bottom_sheet4 layout, whose root is a BottomSheetLayout, to typed fields. inflate
 * creates the tree and delegates to bind. bind casts the root, checks four required children by id
 * in order, and constructs the binding; a missing child makes bind throw with that child's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.components.aspectviews.AspectImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class BottomSheetBinding4 implements ViewBinding {
  @NonNull
  private final BottomSheetLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AspectImageView photo;

  @NonNull
  public final RelativeLayout typeLayout;

  /**
   * The same object as rootView: bind takes both from the root view, so no separate child fills
   * this role.
   */
  @NonNull
  public final BottomSheetLayout typeSheet;

  /**
   * Only bind calls this; rootView and typeSheet receive the same view.
   */
  private BottomSheetBinding4(@NonNull BottomSheetLayout rootView, @NonNull Button actionButton,
      @NonNull RelativeLayout container, @NonNull AspectImageView photo,
      @NonNull RelativeLayout typeLayout, @NonNull BottomSheetLayout typeSheet) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.container = container;
    this.photo = photo;
    this.typeLayout = typeLayout;
    this.typeSheet = typeSheet;
  }

  @Override
  @NonNull
  public BottomSheetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding4 inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from the layout file are not applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens on the next lines and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding4 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a BottomSheetLayout fails with
      // ClassCastException even when every child is present.
      BottomSheetLayout typeSheet = (BottomSheetLayout) rootView;

      id = R.id.container;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      AspectImageView photo = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.type_layout;
      RelativeLayout typeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // Checked last, so this id appears in the error only when container, image and type_layout
      // all exist.
      id = R.id.bottom_sheet4_action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new BottomSheetBinding4((BottomSheetLayout) rootView, actionButton, container, photo,
          typeLayout, typeSheet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
