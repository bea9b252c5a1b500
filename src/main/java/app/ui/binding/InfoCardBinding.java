/*
 * Binds the info_card layout, a CardView root that is also exposed as card, to three TextViews:
 * title, subtitle and detail. bind throws a NullPointerException naming the first of these ids it
 * cannot find. inflate uses parent for layout params and attaches the root only when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import io.aida.plato.R;

public final class InfoCardBinding implements androidx.viewbinding.ViewBinding {
  public final CardView card;

  public final TextView title;

  public final TextView subtitle;

  public final TextView detail;

  private InfoCardBinding(CardView root, CardView card, TextView title, TextView subtitle,
      TextView detail) {
    this.root = root;
    this.card = card;
    this.title = title;
    this.subtitle = subtitle;
    this.detail = detail;
  }

  public static InfoCardBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException before any missing id is reported. card and root end up as the same
      // object.
      CardView card = (CardView) rootView;

      id = R.id.info_card_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      return new InfoCardBinding((CardView) rootView, card, title, subtitle, detail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static InfoCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.info_card, parent, false);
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
