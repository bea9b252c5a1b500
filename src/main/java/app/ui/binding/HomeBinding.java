/*
 * Binds the home layout, a RelativeLayout root, to thirty-three child views. These include event
 * details (name, dates, card, cover image and a ReadMoreTextView description) and login and
 * register controls. There are also agenda, speakers, exhibitors and sponsors groups, each with
 * section, header, title and see-all views, plus a RecyclerView for agenda, speakers and
 * exhibitors. Both inflate methods end in bind, which looks each child up by id in a fixed order
 * and constructs the binding only when all thirty-three are present. The first absent id stops the
 * lookups and is reported in a NullPointerException, so no partly filled binding is ever returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.utils.ReadMoreTextView;

/**
 * Holds typed references to the views of the home layout.
 */
public final class HomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three list fields are RecyclerViews, so callers can attach adapters without casting. Most
   * other children, twenty-eight of the thirty-three, are kept as plain View or TextView.
   */
  @NonNull
  public final RecyclerView agendaList;

  @NonNull
  public final RecyclerView speakersList;

  @NonNull
  public final View eventHomeMain;

  @NonNull
  public final View headerContainer;

  @NonNull
  public final TextView eventDates;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final TextView agendaSeeAll;

  @NonNull
  public final TextView agendaTitle;

  @NonNull
  public final TextView speakersSeeAll;

  @NonNull
  public final TextView speakersTitle;

  @NonNull
  public final TextView exhibitorsSeeAll;

  @NonNull
  public final TextView exhibitorsTitle;

  @NonNull
  public final TextView sponsorsSeeAll;

  /**
   * sponsorsTitle is declared as a plain View, while the other three section titles are TextViews,
   * so setting its text needs a cast by the caller.
   */
  @NonNull
  public final View sponsorsTitle;

  @NonNull
  public final View eventDescriptionContainer;

  /**
   * Typed as ReadMoreTextView, so that class's own methods are reachable directly; bind enforces
   * the type when it assigns the looked-up view.
   */
  @NonNull
  public final ReadMoreTextView eventDescription;

  @NonNull
  public final View callToActionContainer;

  @NonNull
  public final TextView alreadyRegisteredText;

  @NonNull
  public final TextView loginLink;

  @NonNull
  public final View agendaSection;

  @NonNull
  public final View speakersSection;

  @NonNull
  public final View exhibitorsSection;

  @NonNull
  public final View sponsorsSection;

  /**
   * loginButton and registerButton are TextViews while secondaryLoginButton is a plain View, so
   * only the first two give text access without casting.
   */
  @NonNull
  public final TextView loginButton;

  @NonNull
  public final CardView eventCard;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final View secondaryLoginButton;

  @NonNull
  public final View coverImage;

  @NonNull
  public final View agendaHeader;

  @NonNull
  public final View speakersHeader;

  @NonNull
  public final RecyclerView exhibitorsList;

  @NonNull
  public final View exhibitorsHeader;

  @NonNull
  public final View sponsorsHeader;

  /**
   * Only bind calls this. The parameters are positional: fifteen share the plain View type and
   * thirteen are TextViews. bind's argument list must follow this order exactly, because a swap
   * between same-typed neighbours compiles and binds the wrong view.
   */
  private HomeBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView agendaList,
      @NonNull RecyclerView speakersList, @NonNull View eventHomeMain,
      @NonNull View headerContainer, @NonNull TextView eventDates, @NonNull TextView eventName,
      @NonNull TextView agendaSeeAll, @NonNull TextView agendaTitle,
      @NonNull TextView speakersSeeAll, @NonNull TextView speakersTitle,
      @NonNull TextView exhibitorsSeeAll, @NonNull TextView exhibitorsTitle,
      @NonNull TextView sponsorsSeeAll, @NonNull View sponsorsTitle,
      @NonNull View eventDescriptionContainer, @NonNull ReadMoreTextView eventDescription,
      @NonNull View callToActionContainer, @NonNull TextView alreadyRegisteredText,
      @NonNull TextView loginLink, @NonNull View agendaSection, @NonNull View speakersSection,
      @NonNull View exhibitorsSection, @NonNull View sponsorsSection, @NonNull TextView loginButton,
      @NonNull CardView eventCard, @NonNull TextView registerButton,
      @NonNull View secondaryLoginButton, @NonNull View coverImage, @NonNull View agendaHeader,
      @NonNull View speakersHeader, @NonNull RecyclerView exhibitorsList,
      @NonNull View exhibitorsHeader, @NonNull View sponsorsHeader) {
    this.rootView = rootView;
    this.agendaList = agendaList;
    this.speakersList = speakersList;
    this.eventHomeMain = eventHomeMain;
    this.headerContainer = headerContainer;
    this.eventDates = eventDates;
    this.eventName = eventName;
    this.agendaSeeAll = agendaSeeAll;
    this.agendaTitle = agendaTitle;
    this.speakersSeeAll = speakersSeeAll;
    this.speakersTitle = speakersTitle;
    this.exhibitorsSeeAll = exhibitorsSeeAll;
    this.exhibitorsTitle = exhibitorsTitle;
    this.sponsorsSeeAll = sponsorsSeeAll;
    this.sponsorsTitle = sponsorsTitle;
    this.eventDescriptionContainer = eventDescriptionContainer;
    this.eventDescription = eventDescription;
    this.callToActionContainer = callToActionContainer;
    this.alreadyRegisteredText = alreadyRegisteredText;
    this.loginLink = loginLink;
    this.agendaSection = agendaSection;
    this.speakersSection = speakersSection;
    this.exhibitorsSection = exhibitorsSection;
    this.sponsorsSection = sponsorsSection;
    this.loginButton = loginButton;
    this.eventCard = eventCard;
    this.registerButton = registerButton;
    this.secondaryLoginButton = secondaryLoginButton;
    this.coverImage = coverImage;
    this.agendaHeader = agendaHeader;
    this.speakersHeader = speakersHeader;
    this.exhibitorsList = exhibitorsList;
    this.exhibitorsHeader = exhibitorsHeader;
    this.sponsorsHeader = sponsorsHeader;
  }

  /**
   * Returns RelativeLayout rather than the View declared by ViewBinding, so callers get the root's
   * concrete type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is returned detached, and its layout parameters are not derived from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters; adding to parent happens next and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups follow the constructor's parameter order. With agenda_list and speakers_list found
    // but event_home_main absent, id is left at event_home_main and the message names it.
    missingId: {
      id = R.id.agenda_list;
      RecyclerView agendaList = ViewBindings.findChildViewById(rootView, id);
      if (agendaList == null) {
        break missingId;
      }

      id = R.id.speakers_list;
      RecyclerView speakersList = ViewBindings.findChildViewById(rootView, id);
      if (speakersList == null) {
        break missingId;
      }

      id = R.id.event_home_main;
      View eventHomeMain = ViewBindings.findChildViewById(rootView, id);
      if (eventHomeMain == null) {
        break missingId;
      }

      id = R.id.header_container;
      View headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // The declared type of each local sets the cast applied to the lookup result; a non-TextView
      // under event_dates throws ClassCastException here instead of reaching the missing-id
      // message.
      id = R.id.event_dates;
      TextView eventDates = ViewBindings.findChildViewById(rootView, id);
      if (eventDates == null) {
        break missingId;
      }

      id = R.id.event_name;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.agenda_see_all;
      TextView agendaSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (agendaSeeAll == null) {
        break missingId;
      }

      id = R.id.agenda_title;
      TextView agendaTitle = ViewBindings.findChildViewById(rootView, id);
      if (agendaTitle == null) {
        break missingId;
      }

      id = R.id.speakers_see_all;
      TextView speakersSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (speakersSeeAll == null) {
        break missingId;
      }

      id = R.id.speakers_title;
      TextView speakersTitle = ViewBindings.findChildViewById(rootView, id);
      if (speakersTitle == null) {
        break missingId;
      }

      id = R.id.exhibitors_see_all;
      TextView exhibitorsSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsSeeAll == null) {
        break missingId;
      }

      id = R.id.exhibitors_title;
      TextView exhibitorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsTitle == null) {
        break missingId;
      }

      id = R.id.sponsors_see_all;
      TextView sponsorsSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (sponsorsSeeAll == null) {
        break missingId;
      }

      // sponsors_title is taken as a plain View, so any view class under that id is accepted and
      // only its absence fails.
      id = R.id.sponsors_title;
      View sponsorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (sponsorsTitle == null) {
        break missingId;
      }

      id = R.id.event_description_container;
      View eventDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.event_description;
      // Needs a ReadMoreTextView under event_description; another class fails at this assignment
      // with ClassCastException.
      ReadMoreTextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.call_to_action_container;
      View callToActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (callToActionContainer == null) {
        break missingId;
      }

      id = R.id.already_registered_text;
      TextView alreadyRegisteredText = ViewBindings.findChildViewById(rootView, id);
      if (alreadyRegisteredText == null) {
        break missingId;
      }

      id = R.id.login_link;
      TextView loginLink = ViewBindings.findChildViewById(rootView, id);
      if (loginLink == null) {
        break missingId;
      }

      // The four section views are looked up together after the login link, so a layout lacking
      // all of them reports agenda_section first.
      id = R.id.agenda_section;
      View agendaSection = ViewBindings.findChildViewById(rootView, id);
      if (agendaSection == null) {
        break missingId;
      }

      id = R.id.speakers_section;
      View speakersSection = ViewBindings.findChildViewById(rootView, id);
      if (speakersSection == null) {
        break missingId;
      }

      id = R.id.exhibitors_section;
      View exhibitorsSection = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsSection == null) {
        break missingId;
      }

      id = R.id.sponsors_section;
      View sponsorsSection = ViewBindings.findChildViewById(rootView, id);
      if (sponsorsSection == null) {
        break missingId;
      }

      id = R.id.login_button;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.event_card;
      // event_card must resolve to a CardView for this assignment to succeed.
      CardView eventCard = ViewBindings.findChildViewById(rootView, id);
      if (eventCard == null) {
        break missingId;
      }

      id = R.id.register_button;
      TextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.secondary_login_button;
      View secondaryLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryLoginButton == null) {
        break missingId;
      }

      id = R.id.cover_image;
      View coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.agenda_header;
      View agendaHeader = ViewBindings.findChildViewById(rootView, id);
      if (agendaHeader == null) {
        break missingId;
      }

      id = R.id.speakers_header;
      View speakersHeader = ViewBindings.findChildViewById(rootView, id);
      if (speakersHeader == null) {
        break missingId;
      }

      // exhibitors_list is looked up after both earlier lists and after the agenda and speakers
      // headers, so its absence is reported only once every earlier id has been found.
      id = R.id.exhibitors_list;
      RecyclerView exhibitorsList = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsList == null) {
        break missingId;
      }

      id = R.id.exhibitors_header;
      View exhibitorsHeader = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsHeader == null) {
        break missingId;
      }

      // sponsors_header is the last lookup; passing it is what lets control reach the constructor
      // call below.
      id = R.id.sponsors_header;
      View sponsorsHeader = ViewBindings.findChildViewById(rootView, id);
      if (sponsorsHeader == null) {
        break missingId;
      }

      // Reached only after all thirty-three lookups succeed; the cast requires the home layout's
      // root element to be a RelativeLayout, else ClassCastException.
      return new HomeBinding((RelativeLayout) rootView, agendaList, speakersList, eventHomeMain,
          headerContainer, eventDates, eventName, agendaSeeAll, agendaTitle, speakersSeeAll,
          speakersTitle, exhibitorsSeeAll, exhibitorsTitle, sponsorsSeeAll, sponsorsTitle,
          eventDescriptionContainer, eventDescription, callToActionContainer, alreadyRegisteredText,
          loginLink, agendaSection, speakersSection, exhibitorsSection, sponsorsSection,
          loginButton, eventCard, registerButton, secondaryLoginButton, coverImage, agendaHeader,
          speakersHeader, exhibitorsList, exhibitorsHeader, sponsorsHeader);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full resource name so
    // the message identifies the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
