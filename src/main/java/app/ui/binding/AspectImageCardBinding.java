/*
 * Inflates or wraps the aspect_image_card layout and gives typed, non-null access to its content
 * layout, image and caption. inflate builds the view tree and passes it to bind. bind looks each
 * child up by id, then either builds the holder or throws an exception naming the first id it
 * could not find.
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

import io.aida.plato.components.aspectviews.AspectImageView;

import io.aida.plato.R;

public final class AspectImageCardBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Same object as cardView, since bind passes rootView for both.
   */
  @NonNull
  private final CardView rootCard;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AspectImageView photoImage;

  @NonNull
  public final TextView captionText;

  private AspectImageCardBinding(@NonNull CardView rootCard,
      @NonNull RelativeLayout contentLayout, @NonNull CardView cardView,
      @NonNull AspectImageView photoImage, @NonNull TextView captionText) {
    this.rootCard = rootCard;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.photoImage = photoImage;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static AspectImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes inflate return the layout's own root, which bind needs.
    // The parent still supplies layout parameters, and the root is attached by hand when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.aspect_image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AspectImageCardBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.avatar_card_container;
      RelativeLayout contentLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root view itself is exposed as the card.
      CardView cardView = (CardView) rootView;

      id = R.id.photo_image;
      AspectImageView photoImage = (AspectImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.aspect_image_card_caption_text;
      TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      return new AspectImageCardBinding((CardView) rootView, contentLayout, cardView,
          photoImage, captionText);
    }
    // Reached only through a break, when id still holds the lookup that returned null.
    // getResourceName turns that id into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
