/*
 * Binds the bottom_sheet_form layout, whose root must be a RelativeLayout, and keeps every bound
 * view in a final field. bind searches the tree for seventeen ids in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so it never returns a partly filled
 * binding. The inflate overloads inflate the layout and pass the result to bind, and getRoot
 * returns the RelativeLayout itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.R;

/**
 * Binds ten views, and the external-id login form's seven, under a RelativeLayout root. sheet is a BottomSheetLayout found inside that
 * root, so getRoot() is not the sheet.
 */
public final class BottomSheetFormBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Bound to the view with id bottom_sheet_form_input.
   */
  public final EditText input;

  public final Button confirmButton;

  /**
   * Bound to the view with id second_button.
   */
  public final Button cancelButton;

  public final LinearLayout buttons;

  /**
   * Bound to the view with id frame_container. In this layout that view must be a
   * BottomSheetLayout, or the cast in bind throws ClassCastException.
   */
  public final BottomSheetLayout sheet;

  /**
   * Bound to the view with id type_layout.
   */
  public final RelativeLayout content;

  public final TextView title;

  public final Button actionButton;

  public final ImageView icon;

  /**
   * Held as a plain View, so bind accepts any view type under separator_bottom and checks only
   * that the id exists.
   */
  public final View divider;

  public final LinearLayout loginContainer;

  public final EditText externalIdInput;

  public final Button loginButton;

  public final Button skipButton;

  public final TextView contactSupport;

  public final LinearLayout loadingContainer;

  public final TextView loadingText;

  private BottomSheetFormBinding(RelativeLayout root, EditText input, Button confirmButton,
      Button cancelButton, LinearLayout buttons, BottomSheetLayout sheet, RelativeLayout content,
      TextView title, Button actionButton, ImageView icon, View divider,
      LinearLayout loginContainer, EditText externalIdInput, Button loginButton, Button skipButton,
      TextView contactSupport, LinearLayout loadingContainer, TextView loadingText) {
    this.root = root;
    this.input = input;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.buttons = buttons;
    this.sheet = sheet;
    this.content = content;
    this.title = title;
    this.actionButton = actionButton;
    this.icon = icon;
    this.divider = divider;
    this.loginContainer = loginContainer;
    this.externalIdInput = externalIdInput;
    this.loginButton = loginButton;
    this.skipButton = skipButton;
    this.contactSupport = contactSupport;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
  }

  /**
   * The labeled block lets each failed lookup break straight to the shared error path with id
   * still set to that lookup. For example, if external_id_input is absent, input through
   * loginContainer have already been found and the message names external_id_input. Lookups after
   * the failing one are never tried, so only the first missing id is reported.
   */
  public static BottomSheetFormBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_sheet_form_input;
      EditText input = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      Button cancelButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.frame_container;
      BottomSheetLayout sheet = (BottomSheetLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      id = R.id.type_layout;
      RelativeLayout content = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_form_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_form_action_button;
      Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_form_icon;
      ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.separator_bottom;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayout loginContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.external_id_input;
      EditText externalIdInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (externalIdInput == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.contact_support;
      TextView contactSupport = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contactSupport == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a RelativeLayout fails with
      // ClassCastException only after all seventeen lookups succeed.
      return new BottomSheetFormBinding((RelativeLayout) rootView, input, confirmButton,
          cancelButton, buttons, sheet, content, title, actionButton, icon, divider, loginContainer,
          externalIdInput, loginButton, skipButton, contactSupport, loadingContainer, loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With a null parent the inflater has no ViewGroup to build the root's layout params from. The
   * layout_ attributes on the root element are therefore not applied, and nothing is attached.
   */
  public static BottomSheetFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BottomSheetFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always passes false to the inflater and attaches with addView afterwards, so the root is
    // added once and the inflated view, not parent, reaches bind. parent must be non-null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Assigned only in the constructor, from the cast rootView. Declaring it after the methods does
   * not change when it is initialised.
   */
  private final RelativeLayout root;

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
