/*
 * Binds the calendar screen layout, giving typed, non-null fields for its app bar, month calendar,
 * buttons, list, header and icons. Either inflate overload builds the tree and hands it to bind,
 * and bind may also be called on a tree inflated elsewhere. bind checks the children in a fixed
 * order, stops at the first absent id and throws with that id's resource name, so a returned
 * binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

import io.aida.plato.R;

public final class CalendarBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final Button todayButton;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Plain View found under the overlay_view id, so no cast is applied to it.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument here is null.
   */
  private CalendarBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialCalendarView calendarView, @NonNull Button todayButton,
      @NonNull Button clearButton, @NonNull RelativeLayout contentLayout,
      @NonNull CircleImageView avatarImage, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FloatingActionButton addButton, @NonNull FrameLayout frameLayout,
      @NonNull RecyclerView recyclerView, @NonNull View separator,
      @NonNull RelativeLayout headerLayout, @NonNull TextView titleText,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.calendarView = calendarView;
    this.todayButton = todayButton;
    this.clearButton = clearButton;
    this.contentLayout = contentLayout;
    this.avatarImage = avatarImage;
    this.coordinatorLayout = coordinatorLayout;
    this.addButton = addButton;
    this.frameLayout = frameLayout;
    this.recyclerView = recyclerView;
    this.separator = separator;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than parent.
    // When attachToParent is true the root is added afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming exactly the view that
    // was absent.
    missingId: {
      id = R.id.app_bar;
      // A view found under an id but of another type throws ClassCastException here instead of
      // reaching the missing-view message.
      AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      MaterialCalendarView calendarView = (MaterialCalendarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      // Checks run in this order and stop at the first miss. With both today_button and
      // clear_button absent, only today_button is reported, and the later ids are never looked up.
      id = R.id.today_button;
      Button todayButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (todayButton == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.calendar_content_layout;
      RelativeLayout contentLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.calendar_avatar_image;
      CircleImageView avatarImage = (CircleImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.container;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The cast targets the app's own FloatingActionButton class, so the view under add_button
      // must be that class or a subclass of it.
      id = R.id.add_button;
      FloatingActionButton addButton = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View separator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.calendar_title_text;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The root is cast only now, after every child lookup, so a root that is not a
      // RelativeLayout fails with ClassCastException even when every child exists.
      return new CalendarBinding((RelativeLayout) rootView, appBar, calendarView, todayButton,
          clearButton, contentLayout, avatarImage, coordinatorLayout, addButton, frameLayout,
          recyclerView, separator, headerLayout, titleText, leftIcon, rightIcon);
    }
    // getResourceName yields package:type/entry for the failing id. For example, a missing
    // right_icon ends the message with id/right_icon after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
