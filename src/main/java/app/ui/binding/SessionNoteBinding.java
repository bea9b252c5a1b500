/*
 * Binds the session_note layout, whose RelativeLayout root holds two TextView children found under
 * the ids input and button. inflate builds the tree and hands the root to bind. bind returns a new
 * object only when both children are found, and otherwise throws, naming the first absent id.
 */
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
 * Holds typed references to the views of the session_note layout.
 */
public final class SessionNoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * input is typed TextView, not EditText, so only the TextView API is reachable through this
   * field.
   */
  @NonNull
  public final TextView input;

  @NonNull
  public final TextView button;

  private SessionNoteBinding(@NonNull RelativeLayout rootView, @NonNull TextView input,
      @NonNull TextView button) {
    this.rootView = rootView;
    this.input = input;
    this.button = button;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; when attachToParent is true, parent must be non-null for
    // the addView call below.
    View root = inflater.inflate(R.layout.session_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionNoteBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If input is missing, id still equals R.id.input at the break, so the error names input and
    // button is never looked up.
    missingId: {
      id = R.id.input;
      TextView input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new SessionNoteBinding((RelativeLayout) rootView, input, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
