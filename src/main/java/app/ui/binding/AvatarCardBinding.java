/*
 * Binds the avatar_card layout, whose root must be a CardView, and exposes its container, title,
 * avatar and subtitle views as final fields. inflate builds the tree and passes it to bind, or
 * bind can be called on an existing tree. bind looks up each view by id and throws on the first
 * one it cannot find.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import io.aida.plato.R;

public final class AvatarCardBinding implements androidx.viewbinding.ViewBinding {
  private final CardView root;

  public final RelativeLayout container;

  /**
   * This is the same object as root, because bind fills it by casting rootView rather than by
   * looking up an id.
   */
  public final CardView card;

  public final TextView title;

  public final AvatarView avatar;

  public final TextView subtitle;

  private AvatarCardBinding(CardView root, RelativeLayout container, CardView card, TextView title,
      AvatarView avatar, TextView subtitle) {
    this.root = root;
    this.container = container;
    this.card = card;
    this.title = title;
    this.avatar = avatar;
    this.subtitle = subtitle;
  }

  @Override
  public CardView getRoot() {
    return root;
  }

  /**
   * Looks up container, title, avatar and subtitle in that order. A break leaves id set to the
   * lookup that failed, so a missing avatar gives a message ending in id/image.
   */
  public static AvatarCardBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.avatar_card_container;
      RelativeLayout container = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This cast runs only after container is found, so a missing container is reported by id
      // before a root that is not a CardView fails with ClassCastException.
      CardView card = (CardView) rootView;

      id = R.id.avatar_card_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.image;
      AvatarView avatar = (AvatarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new AvatarCardBinding((CardView) rootView, container, card, title, avatar, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static AvatarCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with false so that parent only supplies layout params. addView attaches the root
    // afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.avatar_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
