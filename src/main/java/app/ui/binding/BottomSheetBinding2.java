/*
 * Binds a bottom sheet layout: a text input, a list, edit and recording containers, a title, a
 * submit label, four images, a divider and a nested BottomSheetLayout. The two inflate methods
 * inflate without attaching, optionally add the root to a parent, then delegate to bind. bind
 * tries the twelve IDs in declaration order and builds the binding only when every one resolves.
 * Otherwise it throws, naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the bottom_sheet2 layout.
 */
public final class BottomSheetBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView input;

  @NonNull
  public final RecyclerView list;

  /**
   * Declared as View rather than as a layout class, so callers get only View methods on both
   * containers unless they cast.
   */
  @NonNull
  public final View editContainer;

  @NonNull
  public final View recordingContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView submit;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final View divider;

  /**
   * The BottomSheetLayout is found as a child of the root, not as the root itself, and the root
   * must still be a RelativeLayout.
   */
  @NonNull
  public final BottomSheetLayout bottomsheet;

  /**
   * Four ImageView parameters sit next to each other (icon, avatar, preview and actionIcon), so a
   * swap between them compiles silently. The order must match the call in bind.
   */
  private BottomSheetBinding2(@NonNull RelativeLayout rootView, @NonNull TextView input,
      @NonNull RecyclerView list, @NonNull View editContainer, @NonNull View recordingContainer,
      @NonNull TextView title, @NonNull TextView submit, @NonNull ImageView icon,
      @NonNull ImageView avatar, @NonNull ImageView preview, @NonNull ImageView actionIcon,
      @NonNull View divider, @NonNull BottomSheetLayout bottomsheet) {
    this.rootView = rootView;
    this.input = input;
    this.list = list;
    this.editContainer = editContainer;
    this.recordingContainer = recordingContainer;
    this.title = title;
    this.submit = submit;
    this.icon = icon;
    this.avatar = avatar;
    this.preview = preview;
    this.actionIcon = actionIcon;
    this.divider = divider;
    this.bottomsheet = bottomsheet;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand keeps one path for both attach
    // modes. When attachToParent is true, a non-null parent is required for the addView call.
    View root = inflater.inflate(R.layout.bottom_sheet2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, so with both input and list absent, the
      // exception names only input.
      id = R.id.input;
      TextView input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.edit_container;
      View editContainer = ViewBindings.findChildViewById(rootView, id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.recording_container;
      View recordingContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordingContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.bottomsheet;
      BottomSheetLayout bottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheet == null) {
        break missingId;
      }

      // rootView is cast only here, after all twelve lookups, so a root that is not a
      // RelativeLayout surfaces as ClassCastException only when every child exists.
      return new BottomSheetBinding2((RelativeLayout) rootView, input, list, editContainer,
          recordingContainer, title, submit, icon, avatar, preview, actionIcon, divider,
          bottomsheet);
    }
    // id is always assigned on reaching this line, because every break follows an assignment. For
    // a missing divider, the message ends in id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
