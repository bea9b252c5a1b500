/*
 * Binds the thumbnail_card layout, a CardView root with an inner card, an image and a title.
 * inflate creates the tree and calls bind. bind looks up the three children by ID and throws a
 * NullPointerException naming the first one missing. The outerCard field and getRoot both hold the
 * root card, while cardView is a separate inner card found by ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class ThumbnailCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CardView outerCard;

  private ThumbnailCardBinding(@NonNull CardView rootView, @NonNull ImageView thumbnailImage,
      @NonNull CardView cardView, @NonNull TextView titleText, @NonNull CardView outerCard) {
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
    this.cardView = cardView;
    this.titleText = titleText;
    this.outerCard = outerCard;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes root the layout's own CardView root rather than the parent. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.thumbnail_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbnailCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first null. A layout missing both the image and the title reports only
      // thumbnail_image.
      id = R.id.thumbnail_image;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.thumbnail_card_card_view;
      // cardView is found by ID among the root's descendants, so it is a different card from the
      // root that outerCard holds.
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.thumbnail_card_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // outerCard is taken by cast after all lookups. It cannot be null, but a root that is not a
      // CardView throws ClassCastException here.
      CardView outerCard = (CardView) rootView;

      return new ThumbnailCardBinding((CardView) rootView, thumbnailImage, cardView, titleText,
          outerCard);
    }
    // getResourceName turns the failed ID into its package:id/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
