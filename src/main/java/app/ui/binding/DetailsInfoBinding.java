/*
 * Binds the details_info layout: a RelativeLayout root containing a card, a linear layout and a
 * run of text views for title, schedule, location, price, status and notes. Callers either call
 * inflate, which creates the tree and passes it straight to bind, or call bind on a tree they
 * inflated themselves. bind resolves every required child by ID in field order and stops at the
 * first one missing, throwing a NullPointerException with that ID's resource name. The
 * contentLayout field and getRoot both refer to the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class DetailsInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailOneText;

  @NonNull
  public final TextView detailTwoText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final TextView actionText;

  private DetailsInfoBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardView,
      @NonNull LinearLayout linearLayout, @NonNull RelativeLayout contentLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView dateText,
      @NonNull TextView timeText, @NonNull TextView locationText, @NonNull TextView priceText,
      @NonNull TextView statusText, @NonNull TextView detailOneText,
      @NonNull TextView detailTwoText, @NonNull TextView noteText, @NonNull TextView footerText,
      @NonNull TextView extraText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.linearLayout = linearLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.locationText = locationText;
    this.priceText = priceText;
    this.statusText = statusText;
    this.detailOneText = detailOneText;
    this.detailTwoText = detailTwoText;
    this.noteText = noteText;
    this.footerText = footerText;
    this.extraText = extraText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a detached tree. With a null parent and false, the root gets no parent-based
   * layout parameters and is not added anywhere, so the caller must place getRoot into a
   * hierarchy.
   */
  @NonNull
  public static DetailsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's root rather than the parent, which is the view bind
    // expects. Attaching happens afterwards.
    View root = inflater.inflate(R.layout.details_info, parent, false);
    // Attachment is done by hand after inflating. A true attachToParent therefore requires a
    // non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run top to bottom, and the first null jumps past the constructor. For a layout
      // lacking both date_text and note_text, the error names only date_text.
      id = R.id.details_info_card_view;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // contentLayout is the root itself, obtained by a cast between two lookups. It does not
      // touch id, so a later failure still reports the ID that actually failed.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.details_info_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.location_text;
      TextView locationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.detail_one_text;
      TextView detailOneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailOneText == null) {
        break missingId;
      }

      id = R.id.detail_two_text;
      TextView detailTwoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailTwoText == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.extra_text;
      TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      // actionText uses the shared R.id.label ID. If this tree held more than one view with that
      // ID, the first match the search reached would be bound.
      id = R.id.label;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The constructor just stores each
      // reference in its matching final field.
      return new DetailsInfoBinding((RelativeLayout) rootView, cardView, linearLayout,
          contentLayout, titleText, subtitleText, dateText, timeText, locationText, priceText,
          statusText, detailOneText, detailTwoText, noteText, footerText, extraText, actionText);
    }
    // getResourceName turns the numeric ID back into its package:id/entry form, so a missing
    // note_text is reported with id/note_text in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
