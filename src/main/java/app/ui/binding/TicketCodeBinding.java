/*
 * Binds the ticket_code layout: an EditText for input, two TextView actions, a container view and
 * a title label, all under a RelativeLayout root. inflate creates the view tree and passes it to
 * bind. bind resolves the five children in order and builds the binding only if each is found.
 * Otherwise it throws a NullPointerException naming the missing ID.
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
 * Holds typed references to the views of the ticket_code layout.
 */
public final class TicketCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as EditText, so the view at code_input must be an EditText or a subclass of it; a plain
   * TextView there would fail the assignment in bind.
   */
  @NonNull
  public final EditText codeInput;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final TextView dismissButton;

  @NonNull
  public final View container;

  @NonNull
  public final TextView titleLabel;

  private TicketCodeBinding(@NonNull RelativeLayout rootView, @NonNull EditText codeInput,
      @NonNull TextView applyButton, @NonNull TextView dismissButton, @NonNull View container,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.codeInput = codeInput;
    this.applyButton = applyButton;
    this.dismissButton = dismissButton;
    this.container = container;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view comes back unattached and without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. If attachToParent is true, parent must be non-null
    // or addView fails.
    View root = inflater.inflate(R.layout.ticket_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketCodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order and the first null ends the block. For example, a layout without
    // dismiss_button gets only as far as that lookup, and id holds R.id.dismiss_button for the
    // message below.
    missingId: {
      id = R.id.code_input;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.apply_button;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      TextView dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // All five children were found. The root is cast to RelativeLayout only at this point.
      return new TicketCodeBinding((RelativeLayout) rootView, codeInput, applyButton, dismissButton,
          container, titleLabel);
    }
    // Turns the failing ID into its package:type/entry form, e.g. ending in id/container, before
    // throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
