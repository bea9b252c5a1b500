/*
 * Wraps an inflated slot_request_detail layout in an object of typed references, two of which hold
 * bindings of included layouts built from their own root views. inflate produces the view tree and
 * passes its root to bind. bind walks the ids in a fixed order, stops at the first one it cannot
 * find and throws with that id's resource name; only a full pass constructs the object. For
 * loading_view and loading, bind first finds the included root by id, then hands it to that
 * layout's binding class before moving on.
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

import io.aida.plato.R;

/**
 * Holds typed references to the views of the slot_request_detail layout.
 * loadingView, loading hold bindings of included layouts rather than plain views.
 */
public final class SlotRequestDetailBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. The cast to RelativeLayout happens only after every lookup
   * and nested bind has succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the binding object for the loading_view include rather than the view itself. Its own
   * fields are reached through this object, and its root view is not stored separately here.
   */
  @NonNull
  public final SlotRequestDetailLoadingViewBinding loadingView;

  @NonNull
  public final TextView acceptButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final View videoCallCard;

  @NonNull
  public final View addToCalendarCard;

  @NonNull
  public final View locationCard;

  /**
   * The rating widget is typed RatingBar, so the RatingBar API is available through this field
   * without a cast.
   */
  @NonNull
  public final RatingBar ratingView;

  @NonNull
  public final TextView submitRatingBtn;

  @NonNull
  public final View feedbackContainer;

  /**
   * Like loadingView, this stores the result of the loading include's bind, not the raw view found
   * under the id.
   */
  @NonNull
  public final SlotRequestDetailLoadingBinding loading;

  @NonNull
  public final View contentContainer;

  /**
   * feedbackInput is the only EditText field, paired with the plain-View feedbackContainer
   * declared above.
   */
  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final View descriptionCard;

  @NonNull
  public final TextView descriptionText;

  /**
   * attendeesList is held without any adapter or layout manager; the binding only supplies the
   * reference.
   */
  @NonNull
  public final RecyclerView attendeesList;

  @NonNull
  public final View ratingsContainer;

  @NonNull
  public final View titleCard;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView addToCalendarLabel;

  /**
   * Declared as plain View, unlike the other label fields, which are TextViews, so only the View
   * API is reachable here.
   */
  @NonNull
  public final View videoCallLabel;

  @NonNull
  public final TextView ratingLabel;

  @NonNull
  public final TextView attendeesLabel;

  @NonNull
  public final ImageView calendarIcon;

  @NonNull
  public final ImageView videoCallIcon;

  @NonNull
  public final ImageView locationIcon;

  /**
   * Divider fields are declared in the order 5, 2, 3, 1, 6, 4. The constructor parameters and the
   * final call in bind use that same order, and all are Views, so keeping the three lists aligned
   * is what stops dividers being swapped silently.
   */
  @NonNull
  public final View divider5;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider6;

  @NonNull
  public final View divider4;

  /**
   * Private, so instances exist only through bind, which supplies every argument non-null and in
   * this exact order.
   */
  private SlotRequestDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull SlotRequestDetailLoadingViewBinding loadingView, @NonNull TextView acceptButton,
      @NonNull TextView cancelButton, @NonNull View videoCallCard, @NonNull View addToCalendarCard,
      @NonNull View locationCard, @NonNull RatingBar ratingView, @NonNull TextView submitRatingBtn,
      @NonNull View feedbackContainer, @NonNull SlotRequestDetailLoadingBinding loading,
      @NonNull View contentContainer, @NonNull EditText feedbackInput, @NonNull TextView titleText,
      @NonNull TextView timeText, @NonNull TextView locationText, @NonNull View descriptionCard,
      @NonNull TextView descriptionText, @NonNull RecyclerView attendeesList,
      @NonNull View ratingsContainer, @NonNull View titleCard, @NonNull TextView descriptionLabel,
      @NonNull TextView addToCalendarLabel, @NonNull View videoCallLabel,
      @NonNull TextView ratingLabel, @NonNull TextView attendeesLabel,
      @NonNull ImageView calendarIcon, @NonNull ImageView videoCallIcon,
      @NonNull ImageView locationIcon, @NonNull View divider5, @NonNull View divider2,
      @NonNull View divider3, @NonNull View divider1, @NonNull View divider6,
      @NonNull View divider4) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.videoCallCard = videoCallCard;
    this.addToCalendarCard = addToCalendarCard;
    this.locationCard = locationCard;
    this.ratingView = ratingView;
    this.submitRatingBtn = submitRatingBtn;
    this.feedbackContainer = feedbackContainer;
    this.loading = loading;
    this.contentContainer = contentContainer;
    this.feedbackInput = feedbackInput;
    this.titleText = titleText;
    this.timeText = timeText;
    this.locationText = locationText;
    this.descriptionCard = descriptionCard;
    this.descriptionText = descriptionText;
    this.attendeesList = attendeesList;
    this.ratingsContainer = ratingsContainer;
    this.titleCard = titleCard;
    this.descriptionLabel = descriptionLabel;
    this.addToCalendarLabel = addToCalendarLabel;
    this.videoCallLabel = videoCallLabel;
    this.ratingLabel = ratingLabel;
    this.attendeesLabel = attendeesLabel;
    this.calendarIcon = calendarIcon;
    this.videoCallIcon = videoCallIcon;
    this.locationIcon = locationIcon;
    this.divider5 = divider5;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider1 = divider1;
    this.divider6 = divider6;
    this.divider4 = divider4;
  }

  /**
   * Returns the same RelativeLayout that bind received, meeting the ViewBinding contract with a
   * narrower type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach, so the root's XML layout parameters are not resolved against a
   * container.
   */
  @NonNull
  public static SlotRequestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches. When attachToParent is true the root is added with addView
   * afterwards, which requires a non-null parent, and binding runs only after that.
   */
  @NonNull
  public static SlotRequestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.slot_request_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlotRequestDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every failed lookup breaks out of this block to the error lines below, skipping the return.
    // Because id is updated before each lookup, it names the view that was not found.
    missingId: {
      id = R.id.loading_view;
      // The include root is fetched as a plain View so that it can be passed on to its own
      // layout's bind below.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Runs only once loading_view was found. Its result, not the raw view, is what the
      // constructor receives for the loadingView field.
      SlotRequestDetailLoadingViewBinding binding_loadingView = SlotRequestDetailLoadingViewBinding.bind(loadingView);

      id = R.id.accept_button;
      TextView acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.video_call_card;
      View videoCallCard = ViewBindings.findChildViewById(rootView, id);
      if (videoCallCard == null) {
        break missingId;
      }

      id = R.id.add_to_calendar_card;
      View addToCalendarCard = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarCard == null) {
        break missingId;
      }

      id = R.id.location_card;
      View locationCard = ViewBindings.findChildViewById(rootView, id);
      if (locationCard == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingBar ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.submit_rating_btn;
      TextView submitRatingBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitRatingBtn == null) {
        break missingId;
      }

      id = R.id.feedback_container;
      View feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Same pattern as loading_view: a missing loading root breaks out with id set to
      // R.id.loading, and a found one is turned into its binding before content_container is
      // looked up.
      SlotRequestDetailLoadingBinding binding_loading = SlotRequestDetailLoadingBinding.bind(loading);

      id = R.id.content_container;
      View contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.feedback_input;
      EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.location_text;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.description_card;
      View descriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCard == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.attendees_list;
      RecyclerView attendeesList = ViewBindings.findChildViewById(rootView, id);
      if (attendeesList == null) {
        break missingId;
      }

      id = R.id.ratings_container;
      View ratingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingsContainer == null) {
        break missingId;
      }

      id = R.id.title_card;
      View titleCard = ViewBindings.findChildViewById(rootView, id);
      if (titleCard == null) {
        break missingId;
      }

      id = R.id.description_label;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.add_to_calendar_label;
      TextView addToCalendarLabel = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarLabel == null) {
        break missingId;
      }

      id = R.id.video_call_label;
      View videoCallLabel = ViewBindings.findChildViewById(rootView, id);
      if (videoCallLabel == null) {
        break missingId;
      }

      id = R.id.rating_label;
      TextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = R.id.attendees_label;
      TextView attendeesLabel = ViewBindings.findChildViewById(rootView, id);
      if (attendeesLabel == null) {
        break missingId;
      }

      id = R.id.calendar_icon;
      ImageView calendarIcon = ViewBindings.findChildViewById(rootView, id);
      if (calendarIcon == null) {
        break missingId;
      }

      id = R.id.video_call_icon;
      ImageView videoCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoCallIcon == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      // From here the dividers are looked up in declaration order 5, 2, 3, 1, 6, 4. If both
      // divider2 and divider1 were missing, the error would name divider2, because it is checked
      // first.
      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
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

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider6;
      View divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The two include fields receive the nested
      // bindings, and all other arguments are the looked-up views, passed positionally.
      return new SlotRequestDetailBinding((RelativeLayout) rootView, binding_loadingView,
          acceptButton, cancelButton, videoCallCard, addToCalendarCard, locationCard, ratingView,
          submitRatingBtn, feedbackContainer, binding_loading, contentContainer, feedbackInput,
          titleText, timeText, locationText, descriptionCard, descriptionText, attendeesList,
          ratingsContainer, titleCard, descriptionLabel, addToCalendarLabel, videoCallLabel,
          ratingLabel, attendeesLabel, calendarIcon, videoCallIcon, locationIcon, divider5,
          divider2, divider3, divider1, divider6, divider4);
    }
    // The numeric id is turned into its full resource name, ending in id/ plus the entry such as
    // id/accept_button. An id unknown to these resources raises Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException whose message is the fixed prefix
    // plus that resource name, so callers must catch that type to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
