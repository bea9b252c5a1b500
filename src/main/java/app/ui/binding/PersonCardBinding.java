/*
 * Wraps the person_card layout: five TextViews and two views typed only as View, beneath a
 * RelativeLayout root. Inflating and binding both end in bind. bind checks the seven ids in order
 * and fails fast on the first one that is absent, so it never builds a half-filled binding.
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
 * Holds typed references to the views of the person_card layout.
 */
public final class PersonCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView designation;

  @NonNull
  public final TextView organisation;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView hostBadge;

  @NonNull
  public final View divider;

  /**
   * Typed as View, so whatever widget the layout uses under this id is reachable only through View
   * methods unless the caller casts.
   */
  @NonNull
  public final View avatar;

  private PersonCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView designation,
      @NonNull TextView organisation, @NonNull TextView location, @NonNull TextView name,
      @NonNull TextView hostBadge, @NonNull View divider, @NonNull View avatar) {
    this.rootView = rootView;
    this.designation = designation;
    this.organisation = organisation;
    this.location = location;
    this.name = name;
    this.hostBadge = hostBadge;
    this.divider = divider;
    this.avatar = avatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching but still lets a non-null parent supply
    // layout parameters; attachToParent set to true then requires parent to be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.person_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // For example, if designation and organisation exist but location does not, the break happens
    // with id set to R.id.location. name, host_badge, divider and avatar are then never checked.
    missingId: {
      id = R.id.designation;
      TextView designation = ViewBindings.findChildViewById(rootView, id);
      if (designation == null) {
        break missingId;
      }

      id = R.id.organisation;
      TextView organisation = ViewBindings.findChildViewById(rootView, id);
      if (organisation == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.host_badge;
      TextView hostBadge = ViewBindings.findChildViewById(rootView, id);
      if (hostBadge == null) {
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

      // Casting the root requires it to be a RelativeLayout; any other class throws
      // ClassCastException here.
      return new PersonCardBinding((RelativeLayout) rootView, designation, organisation, location,
          name, hostBadge, divider, avatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
