/*
 * Inflates the activity_external_pin_login layout, or takes one already inflated, finds its eight
 * child views by id and holds them beside the RelativeLayout root. Instances come only from bind,
 * which both inflate overloads reach, so each field is set once and is non-null. The first id that
 * bind cannot find ends the lookup and is reported by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the activity_external_pin_login layout.
 */
public final class ActivityExternalPinLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final View loginContainer;

  /**
   * externalId and pin are EditText, so their typed text can be read straight from these fields;
   * loginContainer and progress are plain View.
   */
  @NonNull
  public final EditText externalId;

  @NonNull
  public final EditText pin;

  @NonNull
  public final TextView contactSupport;

  @NonNull
  public final TextView loggingInLabel;

  @NonNull
  public final View progress;

  /**
   * Parameters are assigned in the same order that bind passes them; several share a type, so a
   * mix-up in that call would still compile.
   */
  private ActivityExternalPinLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView skipButton, @NonNull TextView loginButton, @NonNull View loginContainer,
      @NonNull EditText externalId, @NonNull EditText pin, @NonNull TextView contactSupport,
      @NonNull TextView loggingInLabel, @NonNull View progress) {
    this.rootView = rootView;
    this.skipButton = skipButton;
    this.loginButton = loginButton;
    this.loginContainer = loginContainer;
    this.externalId = externalId;
    this.pin = pin;
    this.contactSupport = contactSupport;
    this.loggingInLabel = loggingInLabel;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExternalPinLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalPinLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps root as the inflated layout instead of parent; attaching, when
    // asked for, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_external_pin_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalPinLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order and each miss breaks out with id left at that view, so only the
    // first missing one is named even when several are missing.
    missingId: {
      id = R.id.skip_button;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_container;
      View loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.external_id;
      EditText externalId = ViewBindings.findChildViewById(rootView, id);
      if (externalId == null) {
        break missingId;
      }

      id = R.id.pin;
      EditText pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.contact_support;
      TextView contactSupport = ViewBindings.findChildViewById(rootView, id);
      if (contactSupport == null) {
        break missingId;
      }

      id = R.id.logging_in_label;
      TextView loggingInLabel = ViewBindings.findChildViewById(rootView, id);
      if (loggingInLabel == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException when bind is given a view whose type
      // is not RelativeLayout.
      return new ActivityExternalPinLoginBinding((RelativeLayout) rootView, skipButton, loginButton,
          loginContainer, externalId, pin, contactSupport, loggingInLabel, progress);
    }
    // The resource name has package:id/entry form, so a missing pin field is reported with a name
    // ending in id/pin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
