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

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the challenge_task_item layout.
 */
public final class ChallengeTaskItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CircleImageView taskIcon;

  @NonNull
  public final CircleImageView bonusIcon;

  @NonNull
  public final View topLine;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final View bonusLine;

  @NonNull
  public final View bonusProgress;

  private ChallengeTaskItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView pointsText,
      @NonNull TextView titleText, @NonNull CircleImageView taskIcon,
      @NonNull CircleImageView bonusIcon, @NonNull View topLine, @NonNull View bottomLine,
      @NonNull View bonusLine, @NonNull View bonusProgress) {
    this.rootView = rootView;
    this.pointsText = pointsText;
    this.titleText = titleText;
    this.taskIcon = taskIcon;
    this.bonusIcon = bonusIcon;
    this.topLine = topLine;
    this.bottomLine = bottomLine;
    this.bonusLine = bonusLine;
    this.bonusProgress = bonusProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengeTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.challenge_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeTaskItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.points_text;
      TextView pointsText = ViewBindings.findChildViewById(rootView, id);
      if (pointsText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.task_icon;
      CircleImageView taskIcon = ViewBindings.findChildViewById(rootView, id);
      if (taskIcon == null) {
        break missingId;
      }

      id = R.id.bonus_icon;
      CircleImageView bonusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bonusIcon == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.bonus_line;
      View bonusLine = ViewBindings.findChildViewById(rootView, id);
      if (bonusLine == null) {
        break missingId;
      }

      id = R.id.bonus_progress;
      View bonusProgress = ViewBindings.findChildViewById(rootView, id);
      if (bonusProgress == null) {
        break missingId;
      }

      return new ChallengeTaskItemBinding((RelativeLayout) rootView, pointsText, titleText,
          taskIcon, bonusIcon, topLine, bottomLine, bonusLine, bonusProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
