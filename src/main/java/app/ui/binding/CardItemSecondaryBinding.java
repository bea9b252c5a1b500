/*
 * Binds the card_item_secondary layout to an image view and a caption text view under a
 * RelativeLayout root. inflate builds the view tree and passes its root to bind. bind resolves
 * image_view and then caption_text, and it constructs the binding only after both are found. A
 * missing ID ends the lookup at that point, and the code after the labeled block turns the last ID
 * tried into a named NullPointerException.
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

/**
 * Holds typed references to the views of the card_item_secondary layout.
 */
public final class CardItemSecondaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View imageView;

  @NonNull
  public final TextView captionText;

  private CardItemSecondaryBinding(@NonNull RelativeLayout rootView, @NonNull View imageView,
      @NonNull TextView captionText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind needs for its RelativeLayout cast;
    // parent then only provides layout params until the explicit addView.
    View root = inflater.inflate(R.layout.card_item_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemSecondaryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.image_view;
      View imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      return new CardItemSecondaryBinding((RelativeLayout) rootView, imageView, captionText);
    }
    // Reached only through a break, so id is the first lookup that failed. For example, with
    // caption_text absent the message ends in the resource name of the form
    // package:id/caption_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
