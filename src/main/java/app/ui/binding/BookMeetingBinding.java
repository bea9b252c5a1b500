/*
 * Binds the book_meeting layout, holding a RecyclerView, text and image views, plain Views and a
 * nested binding for an included loading layout. bind resolves the children by id in declaration
 * order; for loading it finds the include's root and passes it to BookMeetingLoadingBinding.bind,
 * storing that result instead of the raw view. A missing child ends the lookups with an exception
 * naming its id, and the inflate overloads only create the tree before calling bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the book_meeting layout.
 * loading holds bindings of included layouts rather than plain views.
 */
public final class BookMeetingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView slotsList;

  @NonNull
  public final View profileCard;

  @NonNull
  public final TextView userName;

  /**
   * A binding object, not a view; its own root is the view found under the id loading.
   */
  @NonNull
  public final BookMeetingLoadingBinding loading;

  @NonNull
  public final TextView customTimeButton;

  @NonNull
  public final View dateContainer;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView noSlotsText;

  @NonNull
  public final ImageView previousDay;

  @NonNull
  public final ImageView nextDay;

  @NonNull
  public final View avatar;

  @NonNull
  public final View emptyView;

  /**
   * Private, so only bind creates instances; the argument order must match bind's call, since
   * adjacent TextView and ImageView pairs such as previousDay and nextDay would accept a swap.
   */
  private BookMeetingBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView slotsList,
      @NonNull View profileCard, @NonNull TextView userName,
      @NonNull BookMeetingLoadingBinding loading, @NonNull TextView customTimeButton,
      @NonNull View dateContainer, @NonNull TextView dateText, @NonNull TextView noSlotsText,
      @NonNull ImageView previousDay, @NonNull ImageView nextDay, @NonNull View avatar,
      @NonNull View emptyView) {
    this.rootView = rootView;
    this.slotsList = slotsList;
    this.profileCard = profileCard;
    this.userName = userName;
    this.loading = loading;
    this.customTimeButton = customTimeButton;
    this.dateContainer = dateContainer;
    this.dateText = dateText;
    this.noSlotsText = noSlotsText;
    this.previousDay = previousDay;
    this.nextDay = nextDay;
    this.avatar = avatar;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent shape layout params without attaching; attachToParent
    // true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.book_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMeetingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out jumps past the return to the throw below, with id naming the view that was
    // absent.
    missingId: {
      id = R.id.slots_list;
      // If slots_list is not a RecyclerView, this assignment throws ClassCastException rather than
      // reporting a missing id.
      RecyclerView slotsList = ViewBindings.findChildViewById(rootView, id);
      if (slotsList == null) {
        break missingId;
      }

      id = R.id.profile_card;
      View profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Runs before the later lookups, so any exception from the nested bind surfaces before
      // custom_time_button and the rest are checked; if it returns, its result replaces the raw
      // view in the final binding.
      BookMeetingLoadingBinding binding_loading = BookMeetingLoadingBinding.bind(loading);

      id = R.id.custom_time_button;
      TextView customTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (customTimeButton == null) {
        break missingId;
      }

      id = R.id.date_container;
      View dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.no_slots_text;
      TextView noSlotsText = ViewBindings.findChildViewById(rootView, id);
      if (noSlotsText == null) {
        break missingId;
      }

      id = R.id.previous_day;
      ImageView previousDay = ViewBindings.findChildViewById(rootView, id);
      if (previousDay == null) {
        break missingId;
      }

      id = R.id.next_day;
      ImageView nextDay = ViewBindings.findChildViewById(rootView, id);
      if (nextDay == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root's type is checked only by this
      // cast.
      return new BookMeetingBinding((RelativeLayout) rootView, slotsList, profileCard, userName,
          binding_loading, customTimeButton, dateContainer, dateText, noSlotsText, previousDay,
          nextDay, avatar, emptyView);
    }
    // The resource name of the failed id is used so the message points at the layout entry rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
