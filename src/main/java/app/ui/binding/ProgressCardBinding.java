/*
 * Binds an existing view tree whose CardView root holds a label, a progress wheel and the wheel's
 * container. There is no inflate method, so callers inflate the layout themselves and pass its
 * root to bind. bind looks up three children by ID and exposes the root twice, as rootView and as
 * card.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

public final class ProgressCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ProgressWheel wheel;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final CardView card;

  private ProgressCardBinding(@NonNull CardView rootView, @NonNull TextView label,
      @NonNull ProgressWheel wheel, @NonNull RelativeLayout progressContainer,
      @NonNull CardView card) {
    this.rootView = rootView;
    this.label = label;
    this.wheel = wheel;
    this.progressContainer = progressContainer;
    this.card = card;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The caller must pass the CardView root of the tree, not a child, because lookups search only
   * below the view passed in.
   */
  @NonNull
  public static ProgressCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.wheel;
      ProgressWheel wheel = ViewBindings.findChildViewById(rootView, id);
      if (wheel == null) {
        break missingId;
      }

      // The container is looked up by progress_container, which is written in a different style
      // from the other IDs.
      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // The root view is also exposed as the card.
      CardView card = (CardView) rootView;

      // The cast for card runs only after all three lookups succeed. A wrong root type therefore
      // shows up as ClassCastException, and a missing child as a NullPointerException naming that
      // child.
      return new ProgressCardBinding((CardView) rootView, label, wheel, progressContainer, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
