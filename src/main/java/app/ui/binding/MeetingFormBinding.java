/*
 * Collects the views of one inflated meeting_form layout into a typed holder, with a nested holder
 * for its loading panel. Both inflate methods inflate the layout and pass its root to bind. bind
 * looks up each required child by id in a fixed order and hands the loading child to
 * MeetingFormLoadingBinding.bind. Only after every lookup succeeds does it call the private
 * constructor, so every public field is non-null. If any id is absent, bind throws instead and
 * names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the meeting_form layout.
 * loading holds bindings of included layouts rather than plain views.
 */
public final class MeetingFormBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the given root to RelativeLayout only after every child
   * lookup succeeds, so a root of another class fails with ClassCastException rather than with the
   * missing-id message.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView formList;

  @NonNull
  public final View attendeesContainer;

  @NonNull
  public final RecyclerView attendeesList;

  /**
   * Its fields are filled by the nested bind on the view under R.id.loading, so a view missing
   * inside that panel also aborts this bind.
   */
  @NonNull
  public final MeetingFormLoadingBinding loading;

  @NonNull
  public final View moreAttendees;

  @NonNull
  public final ImageView addAttendeesIcon;

  @NonNull
  public final TextView addAttendeesLabel;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final BottomSheetLayout bottomsheet;

  /**
   * Private, so bind is the only way to build an instance and it guarantees every argument is
   * non-null. Arguments are matched by position, and neighbouring parameters of the same type
   * would not be caught by the compiler if swapped.
   */
  private MeetingFormBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView formList,
      @NonNull View attendeesContainer, @NonNull RecyclerView attendeesList,
      @NonNull MeetingFormLoadingBinding loading, @NonNull View moreAttendees,
      @NonNull ImageView addAttendeesIcon, @NonNull TextView addAttendeesLabel,
      @NonNull Button saveButton, @NonNull BottomSheetLayout bottomsheet) {
    this.rootView = rootView;
    this.formList = formList;
    this.attendeesContainer = attendeesContainer;
    this.attendeesList = attendeesList;
    this.loading = loading;
    this.moreAttendees = moreAttendees;
    this.addAttendeesIcon = addAttendeesIcon;
    this.addAttendeesLabel = addAttendeesLabel;
    this.saveButton = saveButton;
    this.bottomsheet = bottomsheet;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and no container supplies layout params
   * for it.
   */
  @NonNull
  public static MeetingFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static MeetingFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that
    // parent's type while still returning the layout root. If attachToRoot were true, the inflater
    // would return the parent instead, which is not the view bind expects.
    View root = inflater.inflate(R.layout.meeting_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step writes id before searching, so a break leaves id naming the view that was not
    // found. On success, the return inside the block skips the throw below.
    missingId: {
      id = R.id.form_list;
      // findChildViewById searches beneath rootView, not rootView itself. Its generic result is
      // cast to the declared type, so a view of another class under this id throws
      // ClassCastException here.
      RecyclerView formList = ViewBindings.findChildViewById(rootView, id);
      if (formList == null) {
        break missingId;
      }

      id = R.id.attendees_container;
      View attendeesContainer = ViewBindings.findChildViewById(rootView, id);
      if (attendeesContainer == null) {
        break missingId;
      }

      id = R.id.attendees_list;
      RecyclerView attendeesList = ViewBindings.findChildViewById(rootView, id);
      if (attendeesList == null) {
        break missingId;
      }

      id = R.id.loading;
      // Looked up as a plain View because the nested bind does its own typing and expects a
      // RelativeLayout root.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // If a view is missing inside the loading panel, this call throws with that panel's id. In
      // that case more_attendees and the later ids are never checked.
      MeetingFormLoadingBinding binding_loading = MeetingFormLoadingBinding.bind(loading);

      id = R.id.more_attendees;
      View moreAttendees = ViewBindings.findChildViewById(rootView, id);
      if (moreAttendees == null) {
        break missingId;
      }

      id = R.id.add_attendees_icon;
      ImageView addAttendeesIcon = ViewBindings.findChildViewById(rootView, id);
      if (addAttendeesIcon == null) {
        break missingId;
      }

      id = R.id.add_attendees_label;
      TextView addAttendeesLabel = ViewBindings.findChildViewById(rootView, id);
      if (addAttendeesLabel == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.bottomsheet;
      BottomSheetLayout bottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheet == null) {
        break missingId;
      }

      return new MeetingFormBinding((RelativeLayout) rootView, formList, attendeesContainer,
          attendeesList, binding_loading, moreAttendees, addAttendeesIcon, addAttendeesLabel,
          saveButton, bottomsheet);
    }
    // Example: if form_list and attendees_container are found but attendees_list is not, id still
    // holds R.id.attendees_list. getResourceName then turns it into a package:id/attendees_list
    // style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
