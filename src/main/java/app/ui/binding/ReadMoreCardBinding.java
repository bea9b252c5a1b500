/*
 * Binds the read_more_card layout, a CardView root holding a RelativeLayout container, a title, a
 * ReadMoreTextView description, a subtitle and a footer. The last four are exposed a second time
 * under alias fields. bind throws a NullPointerException naming the first missing id, and inflate
 * uses parent for layout params and attaches only when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import io.aida.plato.utils.ReadMoreTextView;

import io.aida.plato.R;

public final class ReadMoreCardBinding implements androidx.viewbinding.ViewBinding {
  public final RelativeLayout container;

  public final TextView title;

  public final ReadMoreTextView description;

  public final TextView subtitle;

  public final TextView footer;

  /** The same views under the names the ticket addon cards use. */
  public final TextView nameText;

  public final ReadMoreTextView descriptionText;

  public final TextView priceText;

  /**
   * Typed TextView because it is the footer view found under the id label; no separate lookup
   * backs it.
   */
  public final TextView toggleButton;

  /**
   * The constructor copies title, description, subtitle and footer into nameText, descriptionText,
   * priceText and toggleButton. Each pair refers to the same object, so a change made through one
   * field is seen through the other.
   */
  private ReadMoreCardBinding(CardView root, RelativeLayout container, TextView title,
      ReadMoreTextView description, TextView subtitle, TextView footer) {
    this.root = root;
    this.container = container;
    this.title = title;
    this.description = description;
    this.subtitle = subtitle;
    this.footer = footer;
    this.nameText = title;
    this.descriptionText = description;
    this.priceText = subtitle;
    this.toggleButton = footer;
  }

  /**
   * Five lookups run from read_more_card_container to label, and rootView is cast to CardView
   * last, so a root that is not a CardView is caught only after every id is found.
   */
  public static ReadMoreCardBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.read_more_card_container;
      RelativeLayout container = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.read_more_card_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      // The view under description must be the ReadMoreTextView class from io.aida.plato.utils, or
      // this cast throws ClassCastException.
      ReadMoreTextView description = (ReadMoreTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.read_more_card_subtitle;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.label;
      TextView footer = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      return new ReadMoreCardBinding((CardView) rootView, container, title, description, subtitle,
          footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ReadMoreCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater returning the card rather than parent. If attachToParent is
    // true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.read_more_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private final CardView root;

  @Override
  public CardView getRoot() {
    return root;
  }
}
