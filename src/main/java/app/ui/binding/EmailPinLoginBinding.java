/*
 * Binds the email_pin_login layout: login and skip TextView buttons, email and PIN EditText
 * inputs, a contact-support TextView, and a login container plus a loading container with its
 * text. The inflate overloads produce the view tree and pass its root to bind, which resolves the
 * eight ids in field order and constructs the binding only if all exist. The login group and the
 * loading group are both required at bind time; which one is shown is not decided here.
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
 * Holds typed references to the views of the email_pin_login layout.
 */
public final class EmailPinLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final View loginContainer;

  /**
   * emailInput and pinInput are EditText fields; the binding exposes them but reads no text from
   * them.
   */
  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText pinInput;

  @NonNull
  public final TextView contactSupport;

  /**
   * loadingText and loadingContainer reuse id names also bound in ConversationLoadingBlockBinding,
   * where loading_container is a RelativeLayout; here it is accepted as any View.
   */
  @NonNull
  public final TextView loadingText;

  @NonNull
  public final View loadingContainer;

  private EmailPinLoginBinding(@NonNull RelativeLayout rootView, @NonNull TextView skipButton,
      @NonNull TextView loginButton, @NonNull View loginContainer, @NonNull EditText emailInput,
      @NonNull EditText pinInput, @NonNull TextView contactSupport, @NonNull TextView loadingText,
      @NonNull View loadingContainer) {
    this.rootView = rootView;
    this.skipButton = skipButton;
    this.loginButton = loginButton;
    this.loginContainer = loginContainer;
    this.emailInput = emailInput;
    this.pinInput = pinInput;
    this.contactSupport = contactSupport;
    this.loadingText = loadingText;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailPinLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it directly; the
   * returned binding is built the same way in both cases.
   */
  @NonNull
  public static EmailPinLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.email_pin_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailPinLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first missing id among the eight ends the block and later ids are not searched, so a
    // layout with several gaps reports them one per run.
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

      id = R.id.email_input;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.pin_input;
      EditText pinInput = ViewBindings.findChildViewById(rootView, id);
      if (pinInput == null) {
        break missingId;
      }

      id = R.id.contact_support;
      TextView contactSupport = ViewBindings.findChildViewById(rootView, id);
      if (contactSupport == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loading_container;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root, matching getRoot's return type; any other root
      // class throws ClassCastException.
      return new EmailPinLoginBinding((RelativeLayout) rootView, skipButton, loginButton,
          loginContainer, emailInput, pinInput, contactSupport, loadingText, loadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
