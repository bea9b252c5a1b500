/*
 * Binds the ticket_type_card layout: a RelativeLayout root with nine required children, covering
 * price, original price, name, description, sold-out and waitlist texts, a select button, an
 * accent bar and an inner card view. inflate builds the view tree and defers to bind. bind looks
 * up each child by ID in a fixed order and throws a NullPointerException naming the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.utils.ReadMoreTextView;

/**
 * Holds typed references to the views of the ticket_type_card layout.
 */
public final class TicketTypeCardBinding implements ViewBinding {
  /**
   * The outer RelativeLayout returned by getRoot; it is distinct from the ticketTypeCard child
   * field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A child found by the ID ticket_type_card, not the root itself. Code styling the whole row
   * should use getRoot instead.
   */
  @NonNull
  public final View ticketTypeCard;

  @NonNull
  public final TextView priceText;

  /**
   * Typed as ReadMoreTextView, so the layout must use that class at description_text for the
   * assignment in bind to hold.
   */
  @NonNull
  public final ReadMoreTextView descriptionText;

  @NonNull
  public final TextView soldOutText;

  @NonNull
  public final TextView waitlistLabel;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView selectButton;

  @NonNull
  public final View accentBar;

  @NonNull
  public final TextView originalPriceText;

  private TicketTypeCardBinding(@NonNull RelativeLayout rootView, @NonNull View ticketTypeCard,
      @NonNull TextView priceText, @NonNull ReadMoreTextView descriptionText,
      @NonNull TextView soldOutText, @NonNull TextView waitlistLabel, @NonNull TextView nameText,
      @NonNull TextView selectButton, @NonNull View accentBar,
      @NonNull TextView originalPriceText) {
    this.rootView = rootView;
    this.ticketTypeCard = ticketTypeCard;
    this.priceText = priceText;
    this.descriptionText = descriptionText;
    this.soldOutText = soldOutText;
    this.waitlistLabel = waitlistLabel;
    this.nameText = nameText;
    this.selectButton = selectButton;
    this.accentBar = accentBar;
    this.originalPriceText = originalPriceText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketTypeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketTypeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false. It is added to parent by the branch below only
    // when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.ticket_type_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketTypeCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // On the first null lookup control leaves this block with id naming that view. The checks
    // after it never run, so at most one missing view is reported per call.
    missingId: {
      id = R.id.ticket_type_card;
      View ticketTypeCard = ViewBindings.findChildViewById(rootView, id);
      if (ticketTypeCard == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.description_text;
      ReadMoreTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.sold_out_text;
      TextView soldOutText = ViewBindings.findChildViewById(rootView, id);
      if (soldOutText == null) {
        break missingId;
      }

      id = R.id.waitlist_label;
      TextView waitlistLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitlistLabel == null) {
        break missingId;
      }

      // name_text is also an ID used in TargetRowBinding. The lookup is confined to this
      // rootView's children, so the other layout's view with the same ID is never matched.
      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.select_button;
      TextView selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.accent_bar;
      View accentBar = ViewBindings.findChildViewById(rootView, id);
      if (accentBar == null) {
        break missingId;
      }

      id = R.id.original_price_text;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      // All nine lookups succeeded. A root that is not a RelativeLayout fails this cast with
      // ClassCastException.
      return new TicketTypeCardBinding((RelativeLayout) rootView, ticketTypeCard, priceText,
          descriptionText, soldOutText, waitlistLabel, nameText, selectButton, accentBar,
          originalPriceText);
    }
    // The resource name, e.g. ending in id/original_price_text when that view is absent, makes the
    // thrown message identify the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
