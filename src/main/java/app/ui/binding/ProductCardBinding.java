/*
 * Binds the product_card layout. inflate creates the view tree and hands its root to bind, which
 * looks up seven required children by id and casts each one to its declared type. It then builds
 * the immutable binding through the private constructor. A missing child aborts binding with a
 * NullPointerException that names that id, and a root that is not a RelativeLayout fails the cast
 * in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the product_card layout.
 */
public final class ProductCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView buyButton;

  @NonNull
  public final ImageView image;

  private ProductCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull TextView price, @NonNull TextView description, @NonNull TextView rating,
      @NonNull TextView subtitle, @NonNull TextView buyButton, @NonNull ImageView image) {
    this.rootView = rootView;
    this.title = title;
    this.price = price;
    this.description = description;
    this.rating = rating;
    this.subtitle = subtitle;
    this.buyButton = buyButton;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's layout_ attributes are not turned into layout params, and
    // the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the returned View the
    // layout root, which bind needs. A given parent still supplies layout params, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the failing id, so
    // lookups run in order and the first missing view is the one reported. For example, if title
    // and price are present but description is not, id is R.id.description when control reaches
    // the throw.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.buy_button;
      TextView buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ProductCardBinding((RelativeLayout) rootView, title, price, description, rating,
          subtitle, buyButton, image);
    }
    // Reached only through a break; getResourceName turns the int id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
