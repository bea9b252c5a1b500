/*
 * Wraps an inflated stream layout with a RelativeLayout root and exposes five views found inside
 * it. Both inflate overloads end in bind, which looks the views up by id in field order and either
 * builds the instance through the private constructor or throws naming the first absent id. The
 * instance holds only references, so it stays tied to that one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the stream layout.
 */
public final class StreamBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View avatar;

  @NonNull
  public final ImageView placeholder;

  private StreamBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout container,
      @NonNull View bottomBar, @NonNull TextView nameText, @NonNull View avatar,
      @NonNull ImageView placeholder) {
    this.rootView = rootView;
    this.container = container;
    this.bottomBar = bottomBar;
    this.nameText = nameText;
    this.avatar = avatar;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can derive layout params from it, while attaching is
    // left to the next step; parent must be non-null when attachToParent is true, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreamBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.container;
      // findChildViewById searches below rootView, not rootView itself; the target type is
      // inferred from the assignment.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new StreamBinding((RelativeLayout) rootView, container, bottomBar, nameText, avatar,
          placeholder);
    }
    // Only the first absent id is reported: with container present and bottom_bar absent, id still
    // holds R.id.bottom_bar here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
