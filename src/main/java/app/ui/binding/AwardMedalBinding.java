/*
 * Binds the award_medal layout, exposing a TextView, an EditText, a CheckBox, a plain View and a
 * second TextView beside the RelativeLayout root. bind resolves them by id in that order, failing
 * on the first absent one, and the two inflate overloads only create the tree before delegating to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the award_medal layout.
 */
public final class AwardMedalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final EditText pointsInput;

  /**
   * Typed as CheckBox, so its state is read and set through the CompoundButton methods it
   * inherits.
   */
  @NonNull
  public final CheckBox sendNotificationSwitch;

  /**
   * Typed only as View; subtype methods need a cast.
   */
  @NonNull
  public final View container;

  @NonNull
  public final TextView messageText;

  private AwardMedalBinding(@NonNull RelativeLayout rootView, @NonNull TextView submitButton,
      @NonNull EditText pointsInput, @NonNull CheckBox sendNotificationSwitch,
      @NonNull View container, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.pointsInput = pointsInput;
    this.sendNotificationSwitch = sendNotificationSwitch;
    this.container = container;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwardMedalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root carries no parent-generated
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwardMedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.award_medal, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; the inflater call above never attaches, so this is the only place
      // the root joins a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwardMedalBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.submit_button;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.points_input;
      // If the view under points_input is not an EditText, this assignment throws
      // ClassCastException instead of breaking to the missing-id report.
      EditText pointsInput = ViewBindings.findChildViewById(rootView, id);
      if (pointsInput == null) {
        break missingId;
      }

      id = R.id.send_notification_switch;
      CheckBox sendNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sendNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new AwardMedalBinding((RelativeLayout) rootView, submitButton, pointsInput,
          sendNotificationSwitch, container, messageText);
    }
    // id still holds the failed lookup, so the message names that view; a layout lacking
    // message_text only fails after the four earlier lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
