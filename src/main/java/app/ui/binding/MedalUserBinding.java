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
 * Holds typed references to the views of the medal_user layout.
 */
public final class MedalUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView awardButton;

  @NonNull
  public final TextView revokeButton;

  @NonNull
  public final View card;

  @NonNull
  public final View status;

  @NonNull
  public final View designation;

  @NonNull
  public final View company;

  @NonNull
  public final TextView awardedLabel;

  @NonNull
  public final View name;

  @NonNull
  public final View divider;

  @NonNull
  public final View awardedMsgContainer;

  private MedalUserBinding(@NonNull RelativeLayout rootView, @NonNull TextView awardButton,
      @NonNull TextView revokeButton, @NonNull View card, @NonNull View status,
      @NonNull View designation, @NonNull View company, @NonNull TextView awardedLabel,
      @NonNull View name, @NonNull View divider, @NonNull View awardedMsgContainer) {
    this.rootView = rootView;
    this.awardButton = awardButton;
    this.revokeButton = revokeButton;
    this.card = card;
    this.status = status;
    this.designation = designation;
    this.company = company;
    this.awardedLabel = awardedLabel;
    this.name = name;
    this.divider = divider;
    this.awardedMsgContainer = awardedMsgContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MedalUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MedalUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.medal_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MedalUserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.award_button;
      TextView awardButton = ViewBindings.findChildViewById(rootView, id);
      if (awardButton == null) {
        break missingId;
      }

      id = R.id.revoke_button;
      TextView revokeButton = ViewBindings.findChildViewById(rootView, id);
      if (revokeButton == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.designation;
      View designation = ViewBindings.findChildViewById(rootView, id);
      if (designation == null) {
        break missingId;
      }

      id = R.id.company;
      View company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.awarded_label;
      TextView awardedLabel = ViewBindings.findChildViewById(rootView, id);
      if (awardedLabel == null) {
        break missingId;
      }

      id = R.id.name;
      View name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.awarded_msg_container;
      View awardedMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (awardedMsgContainer == null) {
        break missingId;
      }

      return new MedalUserBinding((RelativeLayout) rootView, awardButton, revokeButton, card,
          status, designation, company, awardedLabel, name, divider, awardedMsgContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
