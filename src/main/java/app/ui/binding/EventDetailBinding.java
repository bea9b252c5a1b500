/*
 * Binds the event_detail layout, a RelativeLayout root with many descendant views, to typed final
 * fields. inflate creates the tree from R.layout.event_detail and delegates to bind. bind looks up
 * each required id in a fixed order and stops at the first one absent, throwing with its name.
 * Only when every view is found does bind call the private constructor, which copies each
 * reference into its field. So an instance is never partly filled, and its fields stay fixed for
 * its lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the event_detail layout.
 */
public final class EventDetailBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as RelativeLayout rather
   * than as a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Fields declared as plain View accept any view class under their id, so the layout can change
   * those views' types without touching this class. Typed fields such as title need the matching
   * class.
   */
  @NonNull
  public final View container;

  @NonNull
  public final View eventHeader;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView description;

  @NonNull
  public final View ratingContainer;

  @NonNull
  public final TextView ratingTitle;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView rsvpButton;

  @NonNull
  public final TextView rsvpStatus;

  /**
   * The three avatar fields are a fixed set of slots. bind requires all three ids to exist, so a
   * layout with fewer avatar views fails to bind.
   */
  @NonNull
  public final CircleImageView rsvpAvatar1;

  @NonNull
  public final CircleImageView rsvpAvatar2;

  @NonNull
  public final CircleImageView rsvpAvatar3;

  @NonNull
  public final View notesCard;

  @NonNull
  public final TextView notesTitle;

  @NonNull
  public final ImageView notesIcon;

  @NonNull
  public final View speakersCard;

  @NonNull
  public final TextView speakersTitle;

  @NonNull
  public final View qandaCard;

  @NonNull
  public final TextView qandaTitle;

  @NonNull
  public final ImageView qandaIcon;

  @NonNull
  public final View rsvpsCard;

  @NonNull
  public final TextView rsvpsTitle;

  @NonNull
  public final TextView rsvpMore;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final ImageView ratingIcon;

  /**
   * Typed as the platform RatingBar, so callers can read or set the rating through this field
   * without a cast.
   */
  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView ratingOk;

  @NonNull
  public final TextView ratingCancel;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final View readMore;

  @NonNull
  public final View ratingDivider;

  /**
   * CoverImageView comes from the app's own components package, so the view under id cover must be
   * that class or a subclass of it.
   */
  @NonNull
  public final CoverImageView cover;

  @NonNull
  public final View locationContainer;

  @NonNull
  public final RecyclerView speakersList;

  @NonNull
  public final View feedbackContainer;

  /**
   * Only bind calls this private constructor, and only after every lookup has succeeded, so no
   * field is ever null. The parameters are positional and many share a type, so two swapped
   * TextView arguments would still compile. The call in bind must list them in exactly this order.
   */
  private EventDetailBinding(@NonNull RelativeLayout rootView, @NonNull View container,
      @NonNull View eventHeader, @NonNull TextView title, @NonNull TextView time,
      @NonNull TextView locationName, @NonNull TextView description, @NonNull View ratingContainer,
      @NonNull TextView ratingTitle, @NonNull TextView category, @NonNull TextView rsvpButton,
      @NonNull TextView rsvpStatus, @NonNull CircleImageView rsvpAvatar1,
      @NonNull CircleImageView rsvpAvatar2, @NonNull CircleImageView rsvpAvatar3,
      @NonNull View notesCard, @NonNull TextView notesTitle, @NonNull ImageView notesIcon,
      @NonNull View speakersCard, @NonNull TextView speakersTitle, @NonNull View qandaCard,
      @NonNull TextView qandaTitle, @NonNull ImageView qandaIcon, @NonNull View rsvpsCard,
      @NonNull TextView rsvpsTitle, @NonNull TextView rsvpMore, @NonNull View bottomBar,
      @NonNull EditText feedbackInput, @NonNull ImageView ratingIcon, @NonNull RatingBar ratingBar,
      @NonNull TextView ratingOk, @NonNull TextView ratingCancel, @NonNull ImageView closeIcon,
      @NonNull View readMore, @NonNull View ratingDivider, @NonNull CoverImageView cover,
      @NonNull View locationContainer, @NonNull RecyclerView speakersList,
      @NonNull View feedbackContainer) {
    this.rootView = rootView;
    this.container = container;
    this.eventHeader = eventHeader;
    this.title = title;
    this.time = time;
    this.locationName = locationName;
    this.description = description;
    this.ratingContainer = ratingContainer;
    this.ratingTitle = ratingTitle;
    this.category = category;
    this.rsvpButton = rsvpButton;
    this.rsvpStatus = rsvpStatus;
    this.rsvpAvatar1 = rsvpAvatar1;
    this.rsvpAvatar2 = rsvpAvatar2;
    this.rsvpAvatar3 = rsvpAvatar3;
    this.notesCard = notesCard;
    this.notesTitle = notesTitle;
    this.notesIcon = notesIcon;
    this.speakersCard = speakersCard;
    this.speakersTitle = speakersTitle;
    this.qandaCard = qandaCard;
    this.qandaTitle = qandaTitle;
    this.qandaIcon = qandaIcon;
    this.rsvpsCard = rsvpsCard;
    this.rsvpsTitle = rsvpsTitle;
    this.rsvpMore = rsvpMore;
    this.bottomBar = bottomBar;
    this.feedbackInput = feedbackInput;
    this.ratingIcon = ratingIcon;
    this.ratingBar = ratingBar;
    this.ratingOk = ratingOk;
    this.ratingCancel = ratingCancel;
    this.closeIcon = closeIcon;
    this.readMore = readMore;
    this.ratingDivider = ratingDivider;
    this.cover = cover;
    this.locationContainer = locationContainer;
    this.speakersList = speakersList;
    this.feedbackContainer = feedbackContainer;
  }

  /**
   * Returns the root that bind received, already typed as RelativeLayout, so layout-specific calls
   * need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without any parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the inflater parent but passing false lets it create layout params for the root from
    // parent without adding the root. The addView below attaches it only on request, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.event_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegating to bind means a freshly inflated tree and an existing view go through the same
    // checks.
    return bind(root);
  }

  /**
   * Expects rootView to be the RelativeLayout root of an event_detail tree. Each
   * ViewBindings.findChildViewById call searches the children of rootView and their descendants,
   * not rootView itself.
   */
  @NonNull
  public static EventDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labeled block gives every failed lookup a single exit. A break jumps straight to the
    // error path below while id still holds the id that was not found, and the success path
    // returns from inside the block.
    missingId: {
      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first gap. For example, if event_header
      // and title were both absent, only event_header would be named in the exception.
      id = R.id.event_header;
      View eventHeader = ViewBindings.findChildViewById(rootView, id);
      if (eventHeader == null) {
        break missingId;
      }

      id = R.id.title;
      // findChildViewById returns a generic type, so assigning it to a TextView local inserts a
      // cast. A view of the wrong class under a matching id raises ClassCastException here rather
      // than the missing-view error.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.rating_container;
      View ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.rating_title;
      TextView ratingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingTitle == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.rsvp_button;
      TextView rsvpButton = ViewBindings.findChildViewById(rootView, id);
      if (rsvpButton == null) {
        break missingId;
      }

      id = R.id.rsvp_status;
      TextView rsvpStatus = ViewBindings.findChildViewById(rootView, id);
      if (rsvpStatus == null) {
        break missingId;
      }

      id = R.id.rsvp_avatar1;
      // CircleImageView comes from an external library, so each avatar id must hold that class, or
      // this assignment fails with ClassCastException.
      CircleImageView rsvpAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (rsvpAvatar1 == null) {
        break missingId;
      }

      id = R.id.rsvp_avatar2;
      CircleImageView rsvpAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (rsvpAvatar2 == null) {
        break missingId;
      }

      id = R.id.rsvp_avatar3;
      CircleImageView rsvpAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (rsvpAvatar3 == null) {
        break missingId;
      }

      id = R.id.notes_card;
      View notesCard = ViewBindings.findChildViewById(rootView, id);
      if (notesCard == null) {
        break missingId;
      }

      id = R.id.notes_title;
      TextView notesTitle = ViewBindings.findChildViewById(rootView, id);
      if (notesTitle == null) {
        break missingId;
      }

      id = R.id.notes_icon;
      ImageView notesIcon = ViewBindings.findChildViewById(rootView, id);
      if (notesIcon == null) {
        break missingId;
      }

      id = R.id.speakers_card;
      View speakersCard = ViewBindings.findChildViewById(rootView, id);
      if (speakersCard == null) {
        break missingId;
      }

      id = R.id.speakers_title;
      TextView speakersTitle = ViewBindings.findChildViewById(rootView, id);
      if (speakersTitle == null) {
        break missingId;
      }

      id = R.id.qanda_card;
      View qandaCard = ViewBindings.findChildViewById(rootView, id);
      if (qandaCard == null) {
        break missingId;
      }

      id = R.id.qanda_title;
      TextView qandaTitle = ViewBindings.findChildViewById(rootView, id);
      if (qandaTitle == null) {
        break missingId;
      }

      id = R.id.qanda_icon;
      ImageView qandaIcon = ViewBindings.findChildViewById(rootView, id);
      if (qandaIcon == null) {
        break missingId;
      }

      id = R.id.rsvps_card;
      View rsvpsCard = ViewBindings.findChildViewById(rootView, id);
      if (rsvpsCard == null) {
        break missingId;
      }

      id = R.id.rsvps_title;
      TextView rsvpsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rsvpsTitle == null) {
        break missingId;
      }

      id = R.id.rsvp_more;
      TextView rsvpMore = ViewBindings.findChildViewById(rootView, id);
      if (rsvpMore == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.feedback_input;
      // Typed as EditText so callers can read the entered feedback text directly from this field.
      EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      id = R.id.rating_icon;
      ImageView ratingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingIcon == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_ok;
      TextView ratingOk = ViewBindings.findChildViewById(rootView, id);
      if (ratingOk == null) {
        break missingId;
      }

      id = R.id.rating_cancel;
      TextView ratingCancel = ViewBindings.findChildViewById(rootView, id);
      if (ratingCancel == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.read_more;
      View readMore = ViewBindings.findChildViewById(rootView, id);
      if (readMore == null) {
        break missingId;
      }

      id = R.id.rating_divider;
      View ratingDivider = ViewBindings.findChildViewById(rootView, id);
      if (ratingDivider == null) {
        break missingId;
      }

      id = R.id.cover;
      CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.location_container;
      View locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.speakers_list;
      // Binding only finds this RecyclerView. Nothing here sets an adapter or layout manager on
      // it.
      RecyclerView speakersList = ViewBindings.findChildViewById(rootView, id);
      if (speakersList == null) {
        break missingId;
      }

      id = R.id.feedback_container;
      View feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes. A non-RelativeLayout root that also lacks
      // a required view therefore reports the missing view rather than a ClassCastException.
      return new EventDetailBinding((RelativeLayout) rootView, container, eventHeader, title, time,
          locationName, description, ratingContainer, ratingTitle, category, rsvpButton, rsvpStatus,
          rsvpAvatar1, rsvpAvatar2, rsvpAvatar3, notesCard, notesTitle, notesIcon, speakersCard,
          speakersTitle, qandaCard, qandaTitle, qandaIcon, rsvpsCard, rsvpsTitle, rsvpMore,
          bottomBar, feedbackInput, ratingIcon, ratingBar, ratingOk, ratingCancel, closeIcon,
          readMore, ratingDivider, cover, locationContainer, speakersList, feedbackContainer);
    }
    // getResourceName turns the integer id into its full package, type and entry name, so the
    // message identifies the view readably. It throws Resources.NotFoundException itself if the id
    // is not in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null keeps the @NonNull promise on bind. Callers see the
    // failure at bind time instead of at some later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
