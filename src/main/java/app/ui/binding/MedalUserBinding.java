/*
 * Wraps the medal_user layout: inflate builds the tree from R.layout.medal_user and bind resolves
 * eleven required children, from name and avatar through status, designation, company, divider,
 * the revoke and award buttons, awarded_msg_container, card and awarded_label. Lookups run in that
 * fixed order and stop at the first id not found, which is named in a NullPointerException; only a
 * complete set reaches the constructor. The fields are public final, so callers work on the views
 * directly while the binding holds no other state.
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
  public final TextView name;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView designation;

  @NonNull
  public final TextView company;

  @NonNull
  public final View divider;

  /**
   * revokeButton and awardButton are typed TextView, so the layout may use any TextView subclass
   * for them, such as Button.
   */
  @NonNull
  public final TextView revokeButton;

  @NonNull
  public final TextView awardButton;

  @NonNull
  public final View awardedMsgContainer;

  @NonNull
  public final View card;

  @NonNull
  public final TextView awardedLabel;

  /**
   * Private: instances come only from bind, which supplies all eleven views already checked
   * non-null.
   */
  private MedalUserBinding(@NonNull RelativeLayout rootView, @NonNull TextView name,
      @NonNull ImageView avatar, @NonNull TextView status, @NonNull TextView designation,
      @NonNull TextView company, @NonNull View divider, @NonNull TextView revokeButton,
      @NonNull TextView awardButton, @NonNull View awardedMsgContainer, @NonNull View card,
      @NonNull TextView awardedLabel) {
    this.rootView = rootView;
    this.name = name;
    this.avatar = avatar;
    this.status = status;
    this.designation = designation;
    this.company = company;
    this.divider = divider;
    this.revokeButton = revokeButton;
    this.awardButton = awardButton;
    this.awardedMsgContainer = awardedMsgContainer;
    this.card = card;
    this.awardedLabel = awardedLabel;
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
    // attachToRoot is fixed at false so inflate returns the layout root; passing parent still lets
    // it build fitting layout parameters.
    View root = inflater.inflate(R.layout.medal_user, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MedalUserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Example: if only card is absent, the first nine lookups succeed, the tenth breaks out with
    // id set to R.id.card, and the exception names card; awarded_label is never looked up.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.avatar;
      // Cast to ImageView on assignment; a view of another class under avatar throws
      // ClassCastException here rather than returning null.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.designation;
      TextView designation = ViewBindings.findChildViewById(rootView, id);
      if (designation == null) {
        break missingId;
      }

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.revoke_button;
      TextView revokeButton = ViewBindings.findChildViewById(rootView, id);
      if (revokeButton == null) {
        break missingId;
      }

      id = R.id.award_button;
      TextView awardButton = ViewBindings.findChildViewById(rootView, id);
      if (awardButton == null) {
        break missingId;
      }

      id = R.id.awarded_msg_container;
      View awardedMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (awardedMsgContainer == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.awarded_label;
      TextView awardedLabel = ViewBindings.findChildViewById(rootView, id);
      if (awardedLabel == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new MedalUserBinding((RelativeLayout) rootView, name, avatar, status, designation,
          company, divider, revokeButton, awardButton, awardedMsgContainer, card, awardedLabel);
    }
    // Runs only after a break; getResourceName turns the int id into package:type/entry text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
