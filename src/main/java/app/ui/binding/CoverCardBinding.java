/*
 * Binds the cover_card layout, a CardView root with a title, subtitle, cover image, overlay, icon
 * and badge, into typed fields. inflate creates the tree and passes it to bind, which looks up six
 * child IDs in a fixed order and stops at the first one that is missing. The root is exposed
 * twice: as rootView through getRoot, and as the public card field.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

public final class CoverCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView title;

  /**
   * Same object as rootView. bind fills it by casting the root, because a child lookup cannot find
   * the root itself.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final CoverImageView coverImage;

  @NonNull
  public final RelativeLayout overlay;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView badge;

  private CoverCardBinding(@NonNull CardView rootView, @NonNull TextView title,
      @NonNull CardView card, @NonNull TextView subtitle, @NonNull CoverImageView coverImage,
      @NonNull RelativeLayout overlay, @NonNull ImageView icon, @NonNull TextView badge) {
    this.rootView = rootView;
    this.title = title;
    this.card = card;
    this.subtitle = subtitle;
    this.coverImage = coverImage;
    this.overlay = overlay;
    this.icon = icon;
    this.badge = badge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CoverCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cover_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoverCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root view is also exposed as the card.
      CardView card = (CardView) rootView;

      // The card cast comes after the title lookup. If the title view is absent, bind throws the
      // missing-ID exception even when the root is not a CardView. Only after the title is found
      // does a wrong root type cause ClassCastException.
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // This layout's ID cover_image is read into a CoverImageView, so the layout must put that
      // class or a subclass at this ID.
      id = R.id.cover_image;
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.overlay;
      RelativeLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root is cast again here. Both casts give the same reference, so rootView and card are
      // identical.
      return new CoverCardBinding((CardView) rootView, title, card, subtitle, coverImage, overlay,
          icon, badge);
    }
    // id still holds the ID that failed. For example, if only the icon is absent, R.id.icon is
    // here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
