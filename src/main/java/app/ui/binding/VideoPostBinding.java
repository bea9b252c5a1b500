/*
 * Binds the video_post layout into typed fields: a LinearLayout root with two cards, an expandable
 * description, a thumbnail, a player view and a ConstraintLayout container. Both inflate overloads
 * end in bind, which checks six child IDs in order and throws naming the first one that is absent.
 * The binding only holds references. Playback and text expansion are left to the caller, who works
 * through the playerView and description fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import io.aida.plato.R;
import io.aida.plato.utils.ReadMoreTextView;

public final class VideoPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView firstCard;

  @NonNull
  public final CardView secondCard;

  /**
   * ReadMoreTextView is an app class. The layout must place it or a subclass at R.id.description,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ReadMoreTextView description;

  @NonNull
  public final ImageView thumbnail;

  /**
   * An ExoPlayer PlayerView. The layout must declare this class or a subclass at R.id.playerView.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ConstraintLayout container;

  private VideoPostBinding(@NonNull LinearLayout rootView, @NonNull CardView firstCard,
      @NonNull CardView secondCard, @NonNull ReadMoreTextView description,
      @NonNull ImageView thumbnail, @NonNull PlayerView playerView,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.description = description;
    this.thumbnail = thumbnail;
    this.playerView = playerView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the layout_ attributes on the root in XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent. The root is attached here with addView so
    // that bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.video_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.firstCard;
      CardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.secondCard;
      CardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.description;
      ReadMoreTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // R.id.container is the last of six lookups. Reaching the return means every child exists.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new VideoPostBinding((LinearLayout) rootView, firstCard, secondCard, description,
          thumbnail, playerView, container);
    }
    // For example, if both thumbnail and playerView are missing, only thumbnail is reported,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
