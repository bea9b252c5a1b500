/*
 * Wraps a challenge_task_item view tree and exposes its ten named child views as public final
 * fields. Both inflate overloads inflate the layout detached and pass its root to bind. bind looks
 * up each child by id in a fixed order and constructs the binding only if every lookup succeeds;
 * otherwise it throws, naming the first missing id. Each bind call returns a new instance that
 * holds only these references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
  public final View avatarView;

  @NonNull
  public final View topLine;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final View bonusLine;

  @NonNull
  public final CircleImageView bonusIcon;

  @NonNull
  public final ProgressBar bonusProgress;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final CircleImageView taskIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to create an instance. The argument order must match the call
   * in bind, because four parameters share the type View and a swap would still compile.
   */
  private ChallengeTaskItemBinding(@NonNull RelativeLayout rootView, @NonNull View avatarView,
      @NonNull View topLine, @NonNull View bottomLine, @NonNull View bonusLine,
      @NonNull CircleImageView bonusIcon, @NonNull ProgressBar bonusProgress,
      @NonNull TextView pointsText, @NonNull ImageView statusIcon,
      @NonNull CircleImageView taskIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.topLine = topLine;
    this.bottomLine = bottomLine;
    this.bonusLine = bonusLine;
    this.bonusIcon = bonusIcon;
    this.bonusProgress = bonusProgress;
    this.pointsText = pointsText;
    this.statusIcon = statusIcon;
    this.taskIcon = taskIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root element cannot be turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengeTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, so the returned view is the layout's own
    // root rather than parent, which bind needs. parent must be non-null whenever attachToParent
    // is true, because addView is then called on it.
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
      id = R.id.avatar_view;
      // Ids are checked in this fixed order, and only the first missing one is reported. The
      // result type is inferred from the variable, so a found view of the wrong class throws
      // ClassCastException instead of returning null.
      View avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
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

      id = R.id.bonus_icon;
      CircleImageView bonusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bonusIcon == null) {
        break missingId;
      }

      id = R.id.bonus_progress;
      ProgressBar bonusProgress = ViewBindings.findChildViewById(rootView, id);
      if (bonusProgress == null) {
        break missingId;
      }

      id = R.id.points_text;
      TextView pointsText = ViewBindings.findChildViewById(rootView, id);
      if (pointsText == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.task_icon;
      CircleImageView taskIcon = ViewBindings.findChildViewById(rootView, id);
      if (taskIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      // Example: if only title_text is absent, the nine lookups above pass, the break leaves id as
      // R.id.title_text, and the exception message names that view.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null. The cast throws ClassCastException
      // if the root is not a RelativeLayout.
      return new ChallengeTaskItemBinding((RelativeLayout) rootView, avatarView, topLine,
          bottomLine, bonusLine, bonusIcon, bonusProgress, pointsText, statusIcon, taskIcon,
          titleText);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
