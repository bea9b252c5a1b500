/*
 * Wraps an inflated session_detail layout in an object whose final fields point straight at its
 * child views, so callers reach each widget without repeating id lookups. Both inflate overloads
 * build the view tree and pass its root to bind, and bind can also be called on a root that
 * already exists. bind looks up every id in a fixed order and builds the object only when all of
 * them are found. Otherwise it throws, naming the first id that was absent. Nothing is cached or
 * shared: each call returns a new object over the views it was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.utils.ReadMoreTextView;

/**
 * Holds typed references to the views of the session_detail layout.
 */
public final class SessionDetailBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed through getRoot. bind casts the given root to
   * RelativeLayout only after every child lookup has succeeded, so a missing child is reported
   * before a wrong root class would raise ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final and set once by the constructor. Because bind constructs only
   * after each lookup returned non-null, all fields hold real views for the life of the object.
   */
  @NonNull
  public final CheckBox toggle;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * Fields declared as plain View, like this one, expose only the View API. Changing a declared
   * type means changing the matching local in bind as well, because the local's type decides the
   * cast applied to the looked-up view.
   */
  @NonNull
  public final View ratingBarGroup;

  @NonNull
  public final TextView followButton;

  @NonNull
  public final View infoRow;

  @NonNull
  public final View buttonRow;

  @NonNull
  public final View toggleRow;

  @NonNull
  public final TextView shareButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View sessionStatus;

  @NonNull
  public final View bodyText;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final TextView companyText;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View divider;

  @NonNull
  public final View avatarImage;

  /**
   * feedbackText is the only EditText in this binding, so it is the one field whose content can be
   * typed into directly.
   */
  @NonNull
  public final EditText feedbackText;

  @NonNull
  public final View avatarLeft;

  @NonNull
  public final View avatarMiddle;

  @NonNull
  public final View avatarRight;

  @NonNull
  public final TextView countText;

  @NonNull
  public final View statsRow;

  @NonNull
  public final View actionRow;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView titleLarge;

  @NonNull
  public final TextView subtitleLarge;

  /**
   * description uses the app's own ReadMoreTextView class. bind casts whatever view carries this
   * id to that class, so the layout must declare the same class or the assignment fails with
   * ClassCastException.
   */
  @NonNull
  public final ReadMoreTextView description;

  @NonNull
  public final View cardView;

  /**
   * tracksList is typed as a ConstraintLayout, unlike the speakers, moderators, documents and
   * sub-sessions lists below, which are RecyclerViews.
   */
  @NonNull
  public final ConstraintLayout tracksList;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final ImageView venueMapIcon;

  @NonNull
  public final TextView speakersLabel;

  /**
   * Each of the four RecyclerView fields follows a TextView label field, in the order speakers,
   * moderators, documents, sub-sessions. The binding only holds them and sets no adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView speakersList;

  @NonNull
  public final TextView moderatorsLabel;

  @NonNull
  public final RecyclerView moderatorsList;

  @NonNull
  public final TextView documentsLabel;

  @NonNull
  public final RecyclerView documentsList;

  @NonNull
  public final TextView subSessionsLabel;

  @NonNull
  public final RecyclerView subSessionsList;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView attachmentsText;

  @NonNull
  public final View nunifySessionInfoDetails;

  @NonNull
  public final TextView ratingLabel;

  @NonNull
  public final TextView rsvpLabel;

  @NonNull
  public final TextView venueLabel;

  @NonNull
  public final TextView notesLabel;

  @NonNull
  public final TextView attendingLabel;

  /**
   * divider1 to divider6 sit beside the earlier divider field. All seven are plain Views and each
   * is looked up separately, so every one of those ids must exist in the layout.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final View divider6;

  @NonNull
  public final ImageView scheduleIcon;

  @NonNull
  public final ImageView locationIcon;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The parameter order must match the call at the end of bind: many parameters share a type, so
   * swapping two of them would still compile and wire the wrong views.
   */
  private SessionDetailBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox toggle,
      @NonNull RatingBar ratingBar, @NonNull View ratingBarGroup, @NonNull TextView followButton,
      @NonNull View infoRow, @NonNull View buttonRow, @NonNull View toggleRow,
      @NonNull TextView shareButton, @NonNull ImageView icon, @NonNull View sessionStatus,
      @NonNull View bodyText, @NonNull TextView headlineText, @NonNull TextView companyText,
      @NonNull TextView cityText, @NonNull TextView nameText, @NonNull View divider,
      @NonNull View avatarImage, @NonNull EditText feedbackText, @NonNull View avatarLeft,
      @NonNull View avatarMiddle, @NonNull View avatarRight, @NonNull TextView countText,
      @NonNull View statsRow, @NonNull View actionRow, @NonNull ImageView avatar,
      @NonNull TextView titleLarge, @NonNull TextView subtitleLarge,
      @NonNull ReadMoreTextView description, @NonNull View cardView, @NonNull ConstraintLayout tracksList,
      @NonNull TextView addressText, @NonNull ImageView venueMapIcon,
      @NonNull TextView speakersLabel, @NonNull RecyclerView speakersList,
      @NonNull TextView moderatorsLabel, @NonNull RecyclerView moderatorsList,
      @NonNull TextView documentsLabel, @NonNull RecyclerView documentsList,
      @NonNull TextView subSessionsLabel, @NonNull RecyclerView subSessionsList,
      @NonNull TextView notesText, @NonNull TextView attachmentsText,
      @NonNull View nunifySessionInfoDetails, @NonNull TextView ratingLabel,
      @NonNull TextView rsvpLabel, @NonNull TextView venueLabel, @NonNull TextView notesLabel,
      @NonNull TextView attendingLabel, @NonNull View divider1, @NonNull View divider2,
      @NonNull View divider3, @NonNull View divider4, @NonNull View divider5,
      @NonNull View divider6, @NonNull ImageView scheduleIcon, @NonNull ImageView locationIcon) {
    // Assignments are one-to-one with no copying or checks; the object holds the very views found
    // in the tree.
    this.rootView = rootView;
    this.toggle = toggle;
    this.ratingBar = ratingBar;
    this.ratingBarGroup = ratingBarGroup;
    this.followButton = followButton;
    this.infoRow = infoRow;
    this.buttonRow = buttonRow;
    this.toggleRow = toggleRow;
    this.shareButton = shareButton;
    this.icon = icon;
    this.sessionStatus = sessionStatus;
    this.bodyText = bodyText;
    this.headlineText = headlineText;
    this.companyText = companyText;
    this.cityText = cityText;
    this.nameText = nameText;
    this.divider = divider;
    this.avatarImage = avatarImage;
    this.feedbackText = feedbackText;
    this.avatarLeft = avatarLeft;
    this.avatarMiddle = avatarMiddle;
    this.avatarRight = avatarRight;
    this.countText = countText;
    this.statsRow = statsRow;
    this.actionRow = actionRow;
    this.avatar = avatar;
    this.titleLarge = titleLarge;
    this.subtitleLarge = subtitleLarge;
    this.description = description;
    this.cardView = cardView;
    this.tracksList = tracksList;
    this.addressText = addressText;
    this.venueMapIcon = venueMapIcon;
    this.speakersLabel = speakersLabel;
    this.speakersList = speakersList;
    this.moderatorsLabel = moderatorsLabel;
    this.moderatorsList = moderatorsList;
    this.documentsLabel = documentsLabel;
    this.documentsList = documentsList;
    this.subSessionsLabel = subSessionsLabel;
    this.subSessionsList = subSessionsList;
    this.notesText = notesText;
    this.attachmentsText = attachmentsText;
    this.nunifySessionInfoDetails = nunifySessionInfoDetails;
    this.ratingLabel = ratingLabel;
    this.rsvpLabel = rsvpLabel;
    this.venueLabel = venueLabel;
    this.notesLabel = notesLabel;
    this.attendingLabel = attendingLabel;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.divider6 = divider6;
    this.scheduleIcon = scheduleIcon;
    this.locationIcon = locationIcon;
  }

  /**
   * Returns the exact RelativeLayout passed to bind, fulfilling the ViewBinding contract with the
   * narrower return type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's XML layout parameters are not
   * resolved against any container. Use the three-argument form when the parent is known.
   */
  @NonNull
  public static SessionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach. When attachToParent is true the root is added with
   * addView instead, so parent must be non-null in that case. Passing parent to inflate still lets
   * the root's layout parameters be built for that parent's type.
   */
  @NonNull
  public static SessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.session_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned fields refer to the views already placed in
    // the hierarchy.
    return bind(root);
  }

  @NonNull
  public static SessionDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labeled block is the single exit for a missing view. Each failed lookup breaks to the
    // lines after the block and skips the return, while a full pass returns from inside it.
    // Because id is written just before each lookup, it holds the id that failed whenever control
    // leaves the block.
    missingId: {
      id = R.id.toggle;
      // findChildViewById searches below rootView and returns null when nothing matches. Its
      // generic result is cast to CheckBox at this assignment, so a view of another class under
      // this id throws ClassCastException here rather than being treated as missing.
      CheckBox toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      // Worked case: toggle is found but rating_bar is not. id was just set to R.id.rating_bar, so
      // the break leaves the block and the exception names rating_bar. None of the later ids are
      // checked.
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_bar_group;
      View ratingBarGroup = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarGroup == null) {
        break missingId;
      }

      id = R.id.follow_button;
      TextView followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.info_row;
      View infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.button_row;
      View buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.toggle_row;
      View toggleRow = ViewBindings.findChildViewById(rootView, id);
      if (toggleRow == null) {
        break missingId;
      }

      id = R.id.share_button;
      TextView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.session_status;
      View sessionStatus = ViewBindings.findChildViewById(rootView, id);
      if (sessionStatus == null) {
        break missingId;
      }

      id = R.id.body_text;
      View bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.headline_text;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.company_text;
      TextView companyText = ViewBindings.findChildViewById(rootView, id);
      if (companyText == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      View avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.feedback_text;
      EditText feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.avatar_left;
      View avatarLeft = ViewBindings.findChildViewById(rootView, id);
      if (avatarLeft == null) {
        break missingId;
      }

      id = R.id.avatar_middle;
      View avatarMiddle = ViewBindings.findChildViewById(rootView, id);
      if (avatarMiddle == null) {
        break missingId;
      }

      id = R.id.avatar_right;
      View avatarRight = ViewBindings.findChildViewById(rootView, id);
      if (avatarRight == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.stats_row;
      View statsRow = ViewBindings.findChildViewById(rootView, id);
      if (statsRow == null) {
        break missingId;
      }

      id = R.id.action_row;
      View actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.title_large;
      TextView titleLarge = ViewBindings.findChildViewById(rootView, id);
      if (titleLarge == null) {
        break missingId;
      }

      id = R.id.subtitle_large;
      TextView subtitleLarge = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLarge == null) {
        break missingId;
      }

      id = R.id.description;
      // The generic lookup is checked against ReadMoreTextView here, so the layout entry for
      // description must be that class or a subclass.
      ReadMoreTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.card_view;
      View cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.tracks_list;
      // Typed as ConstraintLayout, so this lookup also fails with ClassCastException if the
      // tracks_list entry is some other container.
      ConstraintLayout tracksList = ViewBindings.findChildViewById(rootView, id);
      if (tracksList == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.venue_map_icon;
      ImageView venueMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (venueMapIcon == null) {
        break missingId;
      }

      id = R.id.speakers_label;
      TextView speakersLabel = ViewBindings.findChildViewById(rootView, id);
      if (speakersLabel == null) {
        break missingId;
      }

      id = R.id.speakers_list;
      RecyclerView speakersList = ViewBindings.findChildViewById(rootView, id);
      if (speakersList == null) {
        break missingId;
      }

      id = R.id.moderators_label;
      TextView moderatorsLabel = ViewBindings.findChildViewById(rootView, id);
      if (moderatorsLabel == null) {
        break missingId;
      }

      id = R.id.moderators_list;
      RecyclerView moderatorsList = ViewBindings.findChildViewById(rootView, id);
      if (moderatorsList == null) {
        break missingId;
      }

      id = R.id.documents_label;
      TextView documentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (documentsLabel == null) {
        break missingId;
      }

      id = R.id.documents_list;
      RecyclerView documentsList = ViewBindings.findChildViewById(rootView, id);
      if (documentsList == null) {
        break missingId;
      }

      id = R.id.sub_sessions_label;
      TextView subSessionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (subSessionsLabel == null) {
        break missingId;
      }

      id = R.id.sub_sessions_list;
      RecyclerView subSessionsList = ViewBindings.findChildViewById(rootView, id);
      if (subSessionsList == null) {
        break missingId;
      }

      id = R.id.notes_text;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.attachments_text;
      TextView attachmentsText = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsText == null) {
        break missingId;
      }

      id = R.id.nunify_session_info_details;
      View nunifySessionInfoDetails = ViewBindings.findChildViewById(rootView, id);
      if (nunifySessionInfoDetails == null) {
        break missingId;
      }

      id = R.id.rating_label;
      TextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = R.id.rsvp_label;
      TextView rsvpLabel = ViewBindings.findChildViewById(rootView, id);
      if (rsvpLabel == null) {
        break missingId;
      }

      id = R.id.venue_label;
      TextView venueLabel = ViewBindings.findChildViewById(rootView, id);
      if (venueLabel == null) {
        break missingId;
      }

      id = R.id.notes_label;
      TextView notesLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = R.id.attending_label;
      TextView attendingLabel = ViewBindings.findChildViewById(rootView, id);
      if (attendingLabel == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.divider6;
      View divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.schedule_icon;
      ImageView scheduleIcon = ViewBindings.findChildViewById(rootView, id);
      if (scheduleIcon == null) {
        break missingId;
      }

      id = R.id.location_icon;
      // Last lookup; if location_icon alone is missing, every earlier view was found but id now
      // names location_icon and no binding is returned.
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The root cast happens here, last, and the arguments
      // are positional in constructor order.
      return new SessionDetailBinding((RelativeLayout) rootView, toggle, ratingBar, ratingBarGroup,
          followButton, infoRow, buttonRow, toggleRow, shareButton, icon, sessionStatus, bodyText,
          headlineText, companyText, cityText, nameText, divider, avatarImage, feedbackText,
          avatarLeft, avatarMiddle, avatarRight, countText, statsRow, actionRow, avatar, titleLarge,
          subtitleLarge, description, cardView, tracksList, addressText, venueMapIcon,
          speakersLabel, speakersList, moderatorsLabel, moderatorsList, documentsLabel,
          documentsList, subSessionsLabel, subSessionsList, notesText, attachmentsText,
          nunifySessionInfoDetails, ratingLabel, rsvpLabel, venueLabel, notesLabel, attendingLabel,
          divider1, divider2, divider3, divider4, divider5, divider6, scheduleIcon, locationIcon);
    }
    // getResourceName turns the numeric id into its full resource name, which ends in the type and
    // entry, for example id/rating_bar. It throws Resources.NotFoundException for an id the root's
    // resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so a caller that wants to handle a missing view must
    // catch that type. The message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
