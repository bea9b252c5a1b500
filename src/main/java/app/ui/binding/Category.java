/*
 * Binds the category_calendar layout, whose root must be a RelativeLayout, to twelve typed view
 * fields, including a MaterialCalendarView and a RecyclerView. The inflate overloads only inflate
 * and hand the root to bind. bind alone validates the tree: it resolves the IDs one by one in a
 * fixed order and calls the private constructor only after all twelve are found. Instances are
 * therefore never partly populated, and a caller that already holds an inflated view can call bind
 * directly.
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

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the category_calendar layout.
 */
public final class Category implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View container;

  @NonNull
  public final TextView createMeetingButton;

  @NonNull
  public final View header;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final ImageView prevButton;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final View calendarPanel;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final View calendarOverlay;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so bind is the only path to an instance; bind passes the views in the same order as
   * its lookups.
   */
  private Category(@NonNull RelativeLayout rootView, @NonNull View container,
      @NonNull TextView createMeetingButton, @NonNull View header, @NonNull TextView dateTitle,
      @NonNull ImageView prevButton, @NonNull ImageView nextButton, @NonNull View calendarPanel,
      @NonNull TextView okButton, @NonNull TextView cancelButton,
      @NonNull MaterialCalendarView calendarView, @NonNull View calendarOverlay,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.createMeetingButton = createMeetingButton;
    this.header = header;
    this.dateTitle = dateTitle;
    this.prevButton = prevButton;
    this.nextButton = nextButton;
    this.calendarPanel = calendarPanel;
    this.okButton = okButton;
    this.cancelButton = cancelButton;
    this.calendarView = calendarView;
    this.calendarOverlay = calendarOverlay;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Category inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the root of the layout are not applied, and
    // the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Category inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the result the layout root itself, so bind receives
    // the RelativeLayout rather than parent. Attachment then happens through addView, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.category_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Category bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step stores the ID before looking it up, so a break leaves id pointing at exactly the
    // view that was not found. Later IDs are never checked, so when several views are missing only
    // the first one is reported.
    missingId: {
      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.create_meeting_button;
      TextView createMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (createMeetingButton == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.date_title;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.prev_button;
      ImageView prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.calendar_panel;
      View calendarPanel = ViewBindings.findChildViewById(rootView, id);
      if (calendarPanel == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      // The result type is inferred from the variable, so a calendar_view that is not a
      // MaterialCalendarView fails with ClassCastException instead of reaching the null check.
      MaterialCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.calendar_overlay;
      View calendarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (calendarOverlay == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new Category((RelativeLayout) rootView, container, createMeetingButton, header,
          dateTitle, prevButton, nextButton, calendarPanel, okButton, cancelButton, calendarView,
          calendarOverlay, recyclerView);
    }
    // Example: if header and date_title are both absent, the break happens at header, so the
    // exception message names only the header ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
