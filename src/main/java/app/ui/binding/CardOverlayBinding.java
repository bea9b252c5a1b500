/*
 * Binds the card_overlay layout into typed fields: a CardView root holding a photo, an inner card,
 * an info area with three text views, and a footer. inflate builds the tree and passes it to bind.
 * bind checks seven child IDs in order and returns a binding only when all of them exist. The root
 * is not looked up by ID: bind casts it and stores it twice, as rootView and as outerCard.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectImageView;

public final class CardOverlayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same CardView as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final CardView outerCard;

  /**
   * Filled from the view with ID cover_image.
   */
  @NonNull
  public final AspectImageView photo;

  @NonNull
  public final CardView innerCard;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Filled from the view with ID badge, not from an ID that matches the field name.
   */
  @NonNull
  public final TextView priceText;

  @NonNull
  public final ConstraintLayout footerLayout;

  private CardOverlayBinding(@NonNull CardView rootView, @NonNull CardView outerCard,
      @NonNull AspectImageView photo, @NonNull CardView innerCard,
      @NonNull RelativeLayout infoLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView priceText,
      @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.outerCard = outerCard;
    this.photo = photo;
    this.innerCard = innerCard;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view is also exposed as the outer card.
      CardView outerCard = (CardView) rootView;

      // The outerCard cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException before any missing-ID check can run.
      id = R.id.cover_image;
      AspectImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.innerCard;
      CardView innerCard = ViewBindings.findChildViewById(rootView, id);
      if (innerCard == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // outerCard is passed for both the root parameter and the outerCard parameter, so getRoot()
      // and outerCard return the same object.
      return new CardOverlayBinding(outerCard, outerCard, photo, innerCard, infoLayout,
          titleText, subtitleText, priceText, footerLayout);
    }
    // This code is reached only through a break, with id holding the first ID whose lookup
    // returned null. For example, if both titleText and footerLayout are absent, only titleText is
    // reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
