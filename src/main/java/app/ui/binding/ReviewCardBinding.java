/*
 * Gives typed, non-null access to the views of the review_card layout. inflate builds the view
 * tree from R.layout.review_card, may add it to a parent, and then hands the root to bind. bind
 * looks up each required child id under that root in a fixed order. It then either builds the
 * binding or throws an exception naming the first id it could not find. An instance only holds the
 * references it captured, so it belongs to the one view tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the review_card layout.
 */
public final class ReviewCardBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it receives to RelativeLayout before it is stored
   * here, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView reportText;

  @NonNull
  public final TextView reportLabel;

  @NonNull
  public final TextView likesCount;

  @NonNull
  public final View detailsLayout;

  @NonNull
  public final TextView date;

  /**
   * tracksList is the only child typed as ConstraintLayout. If the view found under tracks_list is
   * any other class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout tracksList;

  @NonNull
  public final View avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final View seatsAvailabilityContainer;

  @NonNull
  public final View subSessionsContainer;

  @NonNull
  public final TextView repliesCount;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView comment;

  @NonNull
  public final View container;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final View divider;

  @NonNull
  public final View cardFooter;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ReviewCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView reportText,
      @NonNull TextView reportLabel, @NonNull TextView likesCount, @NonNull View detailsLayout,
      @NonNull TextView date, @NonNull ConstraintLayout tracksList, @NonNull View avatar,
      @NonNull TextView name, @NonNull View seatsAvailabilityContainer,
      @NonNull View subSessionsContainer, @NonNull TextView repliesCount,
      @NonNull RatingBar ratingBar, @NonNull TextView comment, @NonNull View container,
      @NonNull ImageView thumbnail, @NonNull View divider, @NonNull View cardFooter) {
    this.rootView = rootView;
    this.reportText = reportText;
    this.reportLabel = reportLabel;
    this.likesCount = likesCount;
    this.detailsLayout = detailsLayout;
    this.date = date;
    this.tracksList = tracksList;
    this.avatar = avatar;
    this.name = name;
    this.seatsAvailabilityContainer = seatsAvailabilityContainer;
    this.subSessionsContainer = subSessionsContainer;
    this.repliesCount = repliesCount;
    this.ratingBar = ratingBar;
    this.comment = comment;
    this.container = container;
    this.thumbnail = thumbnail;
    this.divider = divider;
    this.cardFooter = cardFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the layout_ attributes on the XML root get no parent to turn them
   * into layout params, and nothing is attached.
   */
  @NonNull
  public static ReviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the root gets layout params from parent. It is
   * then added with addView only when attachToParent is true, which means parent must be non-null
   * in that case.
   */
  @NonNull
  public static ReviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.review_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Looks up 17 required children under rootView, each into a local of its field's type, then
   * passes them and rootView cast to RelativeLayout to the constructor. A found view whose class
   * does not match its local throws ClassCastException at that assignment. A root that is not a
   * RelativeLayout fails the same way at the constructor call.
   */
  @NonNull
  public static ReviewCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id just tried, so
    // lookups stop at the first missing view and later ones are never tried. Reaching the return
    // inside the block means all 17 were found.
    missingId: {
      id = R.id.report_text;
      TextView reportText = ViewBindings.findChildViewById(rootView, id);
      if (reportText == null) {
        break missingId;
      }

      id = R.id.report_label;
      TextView reportLabel = ViewBindings.findChildViewById(rootView, id);
      if (reportLabel == null) {
        break missingId;
      }

      id = R.id.likes_count;
      TextView likesCount = ViewBindings.findChildViewById(rootView, id);
      if (likesCount == null) {
        break missingId;
      }

      id = R.id.details_layout;
      View detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.tracks_list;
      ConstraintLayout tracksList = ViewBindings.findChildViewById(rootView, id);
      if (tracksList == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.seats_availability_container;
      View seatsAvailabilityContainer = ViewBindings.findChildViewById(rootView, id);
      if (seatsAvailabilityContainer == null) {
        break missingId;
      }

      id = R.id.sub_sessions_container;
      View subSessionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (subSessionsContainer == null) {
        break missingId;
      }

      id = R.id.replies_count;
      TextView repliesCount = ViewBindings.findChildViewById(rootView, id);
      if (repliesCount == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.card_footer;
      View cardFooter = ViewBindings.findChildViewById(rootView, id);
      if (cardFooter == null) {
        break missingId;
      }

      return new ReviewCardBinding((RelativeLayout) rootView, reportText, reportLabel, likesCount,
          detailsLayout, date, tracksList, avatar, name, seatsAvailabilityContainer,
          subSessionsContainer, repliesCount, ratingBar, comment, container, thumbnail, divider,
          cardFooter);
    }
    // Turns the numeric id into its package:type/entry resource name, so a missing date view is
    // reported as something ending in :id/date rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller gets either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
