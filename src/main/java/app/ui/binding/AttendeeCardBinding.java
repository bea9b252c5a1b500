/*
 * Binds the attendee_card layout: five TextViews, two plain Views and the RelativeLayout root,
 * each held in a public final field. inflate builds the tree and passes it to bind, which finds
 * each child by id in declaration order and either constructs the binding or throws with the name
 * of the first id it could not find.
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
 * Holds typed references to the views of the attendee_card layout.
 */
public final class AttendeeCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView designation;

  @NonNull
  public final TextView company;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView role;

  @NonNull
  public final View divider;

  /**
   * Typed only as View, like divider, so subtype methods need a cast.
   */
  @NonNull
  public final View avatar;

  /**
   * Private; bind is the only path in, and it passes the arguments in this same order, where five
   * adjacent TextView parameters would accept a swap without a compile error.
   */
  private AttendeeCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView status,
      @NonNull TextView designation, @NonNull TextView company, @NonNull TextView name,
      @NonNull TextView role, @NonNull View divider, @NonNull View avatar) {
    this.rootView = rootView;
    this.status = status;
    this.designation = designation;
    this.company = company;
    this.name = name;
    this.role = role;
    this.divider = divider;
    this.avatar = avatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttendeeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttendeeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; adding happens below
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.attendee_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttendeeCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each null result breaks out of this block to the throw below, leaving id set to the view
    // that was missing; for example, with no avatar, all six earlier lookups run first.
    missingId: {
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.designation;
      TextView designation = ViewBindings.findChildViewById(rootView, id);
      if (designation == null) {
        break missingId;
      }

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.role;
      TextView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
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

      return new AttendeeCardBinding((RelativeLayout) rootView, status, designation, company, name,
          role, divider, avatar);
    }
    // The resource name, not the raw integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
