/*
 * Binds the exhibitor_booth layout, a RelativeLayout root, to typed final fields covering a
 * details area, action rows and a grid of metric views. inflate builds the tree from
 * R.layout.exhibitor_booth and hands it to bind. bind looks up each required id in a fixed order,
 * throws naming the first id it cannot find, and otherwise passes every reference to the private
 * constructor. Each metric appears as a set of parallel fields: a count, an icon and, for most, an
 * arrow, a divider and a clickable row.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the exhibitor_booth layout.
 */
public final class ExhibitorBoothBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as RelativeLayout, and set once by the constructor.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the platform ProgressBar, so the view under analytics_progress must be a ProgressBar
   * or a subclass of it.
   */
  @NonNull
  public final ProgressBar analyticsProgress;

  @NonNull
  public final View detailsContainer;

  @NonNull
  public final TextView categories;

  @NonNull
  public final TextView boothNumber;

  @NonNull
  public final TextView viewAsAttendeeLabel;

  @NonNull
  public final TextView editLabel;

  @NonNull
  public final TextView exhibitorName;

  @NonNull
  public final View analyticsCard;

  /**
   * Each count is a TextView, so callers show a metric by setting text; the binding itself holds
   * no numbers.
   */
  @NonNull
  public final TextView ctaClicksCount;

  @NonNull
  public final TextView viewsCount;

  @NonNull
  public final TextView chatsCount;

  @NonNull
  public final TextView bookmarksCount;

  @NonNull
  public final TextView meetingsCount;

  @NonNull
  public final TextView leadsCount;

  /**
   * The views metric has only a count and an icon here. Each of the other five metrics also has an
   * arrow, a divider and a row.
   */
  @NonNull
  public final ImageView viewsIcon;

  @NonNull
  public final ImageView chatsIcon;

  @NonNull
  public final ImageView ctaClicksIcon;

  @NonNull
  public final ImageView meetingsIcon;

  @NonNull
  public final ImageView bookmarksIcon;

  @NonNull
  public final ImageView leadsIcon;

  /**
   * The edit and view-as-attendee entries each have a label, an arrow, a divider and a clickable
   * View. Changing one entry's layout means keeping all four of its ids.
   */
  @NonNull
  public final ImageView editArrow;

  @NonNull
  public final ImageView viewAsAttendeeArrow;

  /**
   * Typed as TextView, so only TextView methods are available on it without a cast.
   */
  @NonNull
  public final TextView leadScanButton;

  @NonNull
  public final ImageView ctaClicksArrow;

  @NonNull
  public final ImageView bookmarksArrow;

  @NonNull
  public final ImageView chatsArrow;

  @NonNull
  public final ImageView meetingsArrow;

  @NonNull
  public final ImageView leadsArrow;

  /**
   * Dividers are held as plain View because only visibility or similar View-level properties are
   * reachable without a cast.
   */
  @NonNull
  public final View ctaClicksDivider;

  @NonNull
  public final View leadsDivider;

  @NonNull
  public final View bookmarksDivider;

  @NonNull
  public final View chatsDivider;

  @NonNull
  public final View meetingsDivider;

  @NonNull
  public final View editDivider;

  @NonNull
  public final View viewAsAttendeeDivider;

  /**
   * Both buttons are plain View, so any clickable view class can stand under these ids.
   */
  @NonNull
  public final View editButton;

  @NonNull
  public final View viewAsAttendeeButton;

  /**
   * Row fields are plain View. Their ids must still exist in the layout, or bind fails.
   */
  @NonNull
  public final View ctaClicksRow;

  @NonNull
  public final View bookmarksRow;

  @NonNull
  public final View chatsRow;

  @NonNull
  public final View meetingsRow;

  @NonNull
  public final View leadsRow;

  @NonNull
  public final View exhibitorLogo;

  /**
   * Only bind calls this private constructor, after every lookup has succeeded, so no field is
   * ever null. Many parameters share a type, so swapped arguments would compile. The call in bind
   * must keep exactly this order.
   */
  private ExhibitorBoothBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar analyticsProgress, @NonNull View detailsContainer,
      @NonNull TextView categories, @NonNull TextView boothNumber,
      @NonNull TextView viewAsAttendeeLabel, @NonNull TextView editLabel,
      @NonNull TextView exhibitorName, @NonNull View analyticsCard,
      @NonNull TextView ctaClicksCount, @NonNull TextView viewsCount, @NonNull TextView chatsCount,
      @NonNull TextView bookmarksCount, @NonNull TextView meetingsCount,
      @NonNull TextView leadsCount, @NonNull ImageView viewsIcon, @NonNull ImageView chatsIcon,
      @NonNull ImageView ctaClicksIcon, @NonNull ImageView meetingsIcon,
      @NonNull ImageView bookmarksIcon, @NonNull ImageView leadsIcon, @NonNull ImageView editArrow,
      @NonNull ImageView viewAsAttendeeArrow, @NonNull TextView leadScanButton,
      @NonNull ImageView ctaClicksArrow, @NonNull ImageView bookmarksArrow, @NonNull ImageView chatsArrow,
      @NonNull ImageView meetingsArrow, @NonNull ImageView leadsArrow, @NonNull View ctaClicksDivider,
      @NonNull View leadsDivider, @NonNull View bookmarksDivider, @NonNull View chatsDivider,
      @NonNull View meetingsDivider, @NonNull View editDivider, @NonNull View viewAsAttendeeDivider,
      @NonNull View editButton, @NonNull View viewAsAttendeeButton, @NonNull View ctaClicksRow,
      @NonNull View bookmarksRow, @NonNull View chatsRow, @NonNull View meetingsRow,
      @NonNull View leadsRow, @NonNull View exhibitorLogo) {
    this.rootView = rootView;
    this.analyticsProgress = analyticsProgress;
    this.detailsContainer = detailsContainer;
    this.categories = categories;
    this.boothNumber = boothNumber;
    this.viewAsAttendeeLabel = viewAsAttendeeLabel;
    this.editLabel = editLabel;
    this.exhibitorName = exhibitorName;
    this.analyticsCard = analyticsCard;
    this.ctaClicksCount = ctaClicksCount;
    this.viewsCount = viewsCount;
    this.chatsCount = chatsCount;
    this.bookmarksCount = bookmarksCount;
    this.meetingsCount = meetingsCount;
    this.leadsCount = leadsCount;
    this.viewsIcon = viewsIcon;
    this.chatsIcon = chatsIcon;
    this.ctaClicksIcon = ctaClicksIcon;
    this.meetingsIcon = meetingsIcon;
    this.bookmarksIcon = bookmarksIcon;
    this.leadsIcon = leadsIcon;
    this.editArrow = editArrow;
    this.viewAsAttendeeArrow = viewAsAttendeeArrow;
    this.leadScanButton = leadScanButton;
    this.ctaClicksArrow = ctaClicksArrow;
    this.bookmarksArrow = bookmarksArrow;
    this.chatsArrow = chatsArrow;
    this.meetingsArrow = meetingsArrow;
    this.leadsArrow = leadsArrow;
    this.ctaClicksDivider = ctaClicksDivider;
    this.leadsDivider = leadsDivider;
    this.bookmarksDivider = bookmarksDivider;
    this.chatsDivider = chatsDivider;
    this.meetingsDivider = meetingsDivider;
    this.editDivider = editDivider;
    this.viewAsAttendeeDivider = viewAsAttendeeDivider;
    this.editButton = editButton;
    this.viewAsAttendeeButton = viewAsAttendeeButton;
    this.ctaClicksRow = ctaClicksRow;
    this.bookmarksRow = bookmarksRow;
    this.chatsRow = chatsRow;
    this.meetingsRow = meetingsRow;
    this.leadsRow = leadsRow;
    this.exhibitorLogo = exhibitorLogo;
  }

  /**
   * Returns the root that bind received, typed as RelativeLayout so layout-specific calls need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorBoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorBoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater build the root's layout params without attaching it. The addView
    // below attaches only on request and requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.exhibitor_booth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind gives inflated and existing trees the same checks.
    return bind(root);
  }

  /**
   * Expects the RelativeLayout root of an exhibitor_booth tree. Each lookup searches the
   * descendants of rootView, not rootView itself.
   */
  @NonNull
  public static ExhibitorBoothBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labeled block lets any failed lookup break straight to the error path while id still
    // holds the failing id. The success path returns from inside the block.
    missingId: {
      id = R.id.analytics_progress;
      // The generic result of findChildViewById is cast on assignment, so a view of the wrong
      // class under analytics_progress throws ClassCastException here rather than the missing-view
      // error.
      ProgressBar analyticsProgress = ViewBindings.findChildViewById(rootView, id);
      if (analyticsProgress == null) {
        break missingId;
      }

      id = R.id.details_container;
      View detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.categories;
      TextView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.booth_number;
      TextView boothNumber = ViewBindings.findChildViewById(rootView, id);
      if (boothNumber == null) {
        break missingId;
      }

      id = R.id.view_as_attendee_label;
      TextView viewAsAttendeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewAsAttendeeLabel == null) {
        break missingId;
      }

      id = R.id.edit_label;
      TextView editLabel = ViewBindings.findChildViewById(rootView, id);
      if (editLabel == null) {
        break missingId;
      }

      id = R.id.exhibitor_name;
      TextView exhibitorName = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorName == null) {
        break missingId;
      }

      id = R.id.analytics_card;
      View analyticsCard = ViewBindings.findChildViewById(rootView, id);
      if (analyticsCard == null) {
        break missingId;
      }

      // The metric lookups follow this fixed order. For example, if both cta_clicks_count and
      // views_count were absent, only cta_clicks_count would be named.
      id = R.id.cta_clicks_count;
      TextView ctaClicksCount = ViewBindings.findChildViewById(rootView, id);
      if (ctaClicksCount == null) {
        break missingId;
      }

      id = R.id.views_count;
      TextView viewsCount = ViewBindings.findChildViewById(rootView, id);
      if (viewsCount == null) {
        break missingId;
      }

      id = R.id.chats_count;
      TextView chatsCount = ViewBindings.findChildViewById(rootView, id);
      if (chatsCount == null) {
        break missingId;
      }

      id = R.id.bookmarks_count;
      TextView bookmarksCount = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksCount == null) {
        break missingId;
      }

      id = R.id.meetings_count;
      TextView meetingsCount = ViewBindings.findChildViewById(rootView, id);
      if (meetingsCount == null) {
        break missingId;
      }

      id = R.id.leads_count;
      TextView leadsCount = ViewBindings.findChildViewById(rootView, id);
      if (leadsCount == null) {
        break missingId;
      }

      id = R.id.views_icon;
      ImageView viewsIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewsIcon == null) {
        break missingId;
      }

      id = R.id.chats_icon;
      ImageView chatsIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatsIcon == null) {
        break missingId;
      }

      id = R.id.cta_clicks_icon;
      ImageView ctaClicksIcon = ViewBindings.findChildViewById(rootView, id);
      if (ctaClicksIcon == null) {
        break missingId;
      }

      id = R.id.meetings_icon;
      ImageView meetingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (meetingsIcon == null) {
        break missingId;
      }

      id = R.id.bookmarks_icon;
      ImageView bookmarksIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksIcon == null) {
        break missingId;
      }

      id = R.id.leads_icon;
      ImageView leadsIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadsIcon == null) {
        break missingId;
      }

      id = R.id.edit_arrow;
      ImageView editArrow = ViewBindings.findChildViewById(rootView, id);
      if (editArrow == null) {
        break missingId;
      }

      id = R.id.view_as_attendee_arrow;
      ImageView viewAsAttendeeArrow = ViewBindings.findChildViewById(rootView, id);
      if (viewAsAttendeeArrow == null) {
        break missingId;
      }

      // A non-TextView under lead_scan_button fails this assignment with ClassCastException.
      id = R.id.lead_scan_button;
      TextView leadScanButton = ViewBindings.findChildViewById(rootView, id);
      if (leadScanButton == null) {
        break missingId;
      }

      id = R.id.cta_clicks_arrow;
      ImageView ctaClicksArrow = ViewBindings.findChildViewById(rootView, id);
      if (ctaClicksArrow == null) {
        break missingId;
      }

      id = R.id.bookmarks_arrow;
      ImageView bookmarksArrow = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksArrow == null) {
        break missingId;
      }

      id = R.id.chats_arrow;
      ImageView chatsArrow = ViewBindings.findChildViewById(rootView, id);
      if (chatsArrow == null) {
        break missingId;
      }

      id = R.id.meetings_arrow;
      ImageView meetingsArrow = ViewBindings.findChildViewById(rootView, id);
      if (meetingsArrow == null) {
        break missingId;
      }

      id = R.id.leads_arrow;
      ImageView leadsArrow = ViewBindings.findChildViewById(rootView, id);
      if (leadsArrow == null) {
        break missingId;
      }

      id = R.id.cta_clicks_divider;
      View ctaClicksDivider = ViewBindings.findChildViewById(rootView, id);
      if (ctaClicksDivider == null) {
        break missingId;
      }

      id = R.id.leads_divider;
      View leadsDivider = ViewBindings.findChildViewById(rootView, id);
      if (leadsDivider == null) {
        break missingId;
      }

      id = R.id.bookmarks_divider;
      View bookmarksDivider = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksDivider == null) {
        break missingId;
      }

      id = R.id.chats_divider;
      View chatsDivider = ViewBindings.findChildViewById(rootView, id);
      if (chatsDivider == null) {
        break missingId;
      }

      id = R.id.meetings_divider;
      View meetingsDivider = ViewBindings.findChildViewById(rootView, id);
      if (meetingsDivider == null) {
        break missingId;
      }

      id = R.id.edit_divider;
      View editDivider = ViewBindings.findChildViewById(rootView, id);
      if (editDivider == null) {
        break missingId;
      }

      id = R.id.view_as_attendee_divider;
      View viewAsAttendeeDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewAsAttendeeDivider == null) {
        break missingId;
      }

      id = R.id.edit_button;
      View editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.view_as_attendee_button;
      View viewAsAttendeeButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAsAttendeeButton == null) {
        break missingId;
      }

      id = R.id.cta_clicks_row;
      View ctaClicksRow = ViewBindings.findChildViewById(rootView, id);
      if (ctaClicksRow == null) {
        break missingId;
      }

      id = R.id.bookmarks_row;
      View bookmarksRow = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksRow == null) {
        break missingId;
      }

      id = R.id.chats_row;
      View chatsRow = ViewBindings.findChildViewById(rootView, id);
      if (chatsRow == null) {
        break missingId;
      }

      id = R.id.meetings_row;
      View meetingsRow = ViewBindings.findChildViewById(rootView, id);
      if (meetingsRow == null) {
        break missingId;
      }

      id = R.id.leads_row;
      View leadsRow = ViewBindings.findChildViewById(rootView, id);
      if (leadsRow == null) {
        break missingId;
      }

      id = R.id.exhibitor_logo;
      View exhibitorLogo = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorLogo == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes, so a layout that both lacks a view and
      // has the wrong root type reports the missing view.
      return new ExhibitorBoothBinding((RelativeLayout) rootView, analyticsProgress,
          detailsContainer, categories, boothNumber, viewAsAttendeeLabel, editLabel, exhibitorName,
          analyticsCard, ctaClicksCount, viewsCount, chatsCount, bookmarksCount, meetingsCount,
          leadsCount, viewsIcon, chatsIcon, ctaClicksIcon, meetingsIcon, bookmarksIcon, leadsIcon,
          editArrow, viewAsAttendeeArrow, leadScanButton, ctaClicksArrow, bookmarksArrow,
          chatsArrow, meetingsArrow, leadsArrow, ctaClicksDivider, leadsDivider, bookmarksDivider,
          chatsDivider, meetingsDivider, editDivider, viewAsAttendeeDivider, editButton,
          viewAsAttendeeButton, ctaClicksRow, bookmarksRow, chatsRow, meetingsRow, leadsRow,
          exhibitorLogo);
    }
    // getResourceName turns the failing integer id into its full package, type and entry name for
    // the message. It throws Resources.NotFoundException if the id is not defined.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull contract of bind, so a caller never receives a binding with
    // absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
