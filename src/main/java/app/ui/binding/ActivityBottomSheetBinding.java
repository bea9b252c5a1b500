/*
 * Inflates the activity_bottom_sheet layout, or takes one already inflated, finds its thirteen
 * child views by id and keeps them in final fields beside the RelativeLayout root. Both inflate
 * overloads end in bind, and bind is the only caller of the private constructor, so every field is
 * set once and is never null. Bind stops at the first id it cannot find and throws with that id's
 * resource name, so a layout edit that drops or renames a view fails when the screen is built
 * rather than later when the view is used.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the activity_bottom_sheet layout.
 */
public final class ActivityBottomSheetBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot; the cast in bind fixes its type as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View floatingCloseButton;

  @NonNull
  public final View toolbar;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final BottomSheetLayout bottomSheet;

  @NonNull
  public final TextView title;

  /**
   * The action containers and badges are kept as plain View, so only View methods such as
   * visibility are available on them without a cast.
   */
  @NonNull
  public final View firstActionContainer;

  @NonNull
  public final ImageView firstActionIcon;

  @NonNull
  public final View firstActionBadge;

  @NonNull
  public final View secondActionContainer;

  @NonNull
  public final ImageView secondActionIcon;

  @NonNull
  public final View secondActionBadge;

  /**
   * Arguments are assigned by position, so this order must match the call at the end of bind; two
   * neighbouring View parameters swapped there would still compile.
   */
  private ActivityBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull View floatingCloseButton, @NonNull View toolbar,
      @NonNull ImageView backgroundImage, @NonNull FrameLayout contentFrame,
      @NonNull BottomSheetLayout bottomSheet, @NonNull TextView title,
      @NonNull View firstActionContainer, @NonNull ImageView firstActionIcon,
      @NonNull View firstActionBadge, @NonNull View secondActionContainer,
      @NonNull ImageView secondActionIcon, @NonNull View secondActionBadge) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.floatingCloseButton = floatingCloseButton;
    this.toolbar = toolbar;
    this.backgroundImage = backgroundImage;
    this.contentFrame = contentFrame;
    this.bottomSheet = bottomSheet;
    this.title = title;
    this.firstActionContainer = firstActionContainer;
    this.firstActionIcon = firstActionIcon;
    this.firstActionBadge = firstActionBadge;
    this.secondActionContainer = secondActionContainer;
    this.secondActionIcon = secondActionIcon;
    this.secondActionBadge = secondActionBadge;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is attached to
   * nothing.
   */
  @NonNull
  public static ActivityBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivityBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false always returns the inflated root rather than parent,
    // which bind needs; the parent still supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomSheetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set, skipping the return;
    // views are checked in this order, so when several are missing only the first is reported.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.floating_close_button;
      View floatingCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingCloseButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      BottomSheetLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.first_action_container;
      View firstActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstActionContainer == null) {
        break missingId;
      }

      id = R.id.first_action_icon;
      ImageView firstActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstActionIcon == null) {
        break missingId;
      }

      id = R.id.first_action_badge;
      View firstActionBadge = ViewBindings.findChildViewById(rootView, id);
      if (firstActionBadge == null) {
        break missingId;
      }

      id = R.id.second_action_container;
      View secondActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondActionContainer == null) {
        break missingId;
      }

      id = R.id.second_action_icon;
      ImageView secondActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondActionIcon == null) {
        break missingId;
      }

      id = R.id.second_action_badge;
      View secondActionBadge = ViewBindings.findChildViewById(rootView, id);
      if (secondActionBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a RelativeLayout, for example when
      // bind is given a child view instead of the layout's root.
      return new ActivityBottomSheetBinding((RelativeLayout) rootView, closeButton,
          floatingCloseButton, toolbar, backgroundImage, contentFrame, bottomSheet, title,
          firstActionContainer, firstActionIcon, firstActionBadge, secondActionContainer,
          secondActionIcon, secondActionBadge);
    }
    // getResourceName gives the full name in package:type/entry form, so the message names the
    // missing id, for example one ending in id/close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
