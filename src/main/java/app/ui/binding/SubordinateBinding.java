/*
 * Binds the subordinate layout, which must have a RelativeLayout root, to six child views,
 * including a name TextView and a score EditText. The inflate overloads create the tree and pass
 * it to bind. bind checks the ids in the order of the constructor parameters and stops at the
 * first absent one. On success every field is non-null, so callers can use them without checks.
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
 * Holds typed references to the views of the subordinate layout.
 */
public final class SubordinateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so callers get only View methods here without a cast.
   */
  @NonNull
  public final View subordinateProfileContainer;

  @NonNull
  public final TextView subordinateName;

  @NonNull
  public final EditText scoreInput;

  @NonNull
  public final View putExtra;

  @NonNull
  public final View subordinateAvatar;

  @NonNull
  public final View getExtra;

  private SubordinateBinding(@NonNull RelativeLayout rootView,
      @NonNull View subordinateProfileContainer, @NonNull TextView subordinateName,
      @NonNull EditText scoreInput, @NonNull View putExtra, @NonNull View subordinateAvatar,
      @NonNull View getExtra) {
    this.rootView = rootView;
    this.subordinateProfileContainer = subordinateProfileContainer;
    this.subordinateName = subordinateName;
    this.scoreInput = scoreInput;
    this.putExtra = putExtra;
    this.subordinateAvatar = subordinateAvatar;
    this.getExtra = getExtra;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubordinateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attach, so the caller adds the root to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubordinateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subordinate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubordinateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.subordinate_profile_container;
      View subordinateProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (subordinateProfileContainer == null) {
        break missingId;
      }

      id = R.id.subordinate_name;
      TextView subordinateName = ViewBindings.findChildViewById(rootView, id);
      if (subordinateName == null) {
        break missingId;
      }

      id = R.id.score_input;
      // If a view with this id exists but is not an EditText, the inferred cast throws
      // ClassCastException instead of reporting it missing.
      EditText scoreInput = ViewBindings.findChildViewById(rootView, id);
      if (scoreInput == null) {
        break missingId;
      }

      id = R.id.put_extra;
      View putExtra = ViewBindings.findChildViewById(rootView, id);
      if (putExtra == null) {
        break missingId;
      }

      id = R.id.subordinate_avatar;
      View subordinateAvatar = ViewBindings.findChildViewById(rootView, id);
      if (subordinateAvatar == null) {
        break missingId;
      }

      id = R.id.get_extra;
      View getExtra = ViewBindings.findChildViewById(rootView, id);
      if (getExtra == null) {
        break missingId;
      }

      // Argument order must match the constructor; several arguments share the View type, so a
      // swap among them would still compile.
      return new SubordinateBinding((RelativeLayout) rootView, subordinateProfileContainer,
          subordinateName, scoreInput, putExtra, subordinateAvatar, getExtra);
    }
    // id is the last value assigned before the break: if only get_extra is absent, all five
    // earlier lookups succeed and the message names get_extra.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
