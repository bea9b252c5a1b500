/*
 * Wraps an inflated avatar_item layout and exposes its child views as typed final fields. inflate
 * builds the view tree and passes its root to bind, which looks up each required child by id and
 * builds the object only when all of them are found. The first missing id ends the search with a
 * NullPointerException that names it. The root view is both what getRoot returns and the
 * contentLayout field.
 */
package app.ui.binding;

import io.aida.plato.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AvatarItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RelativeLayout avatarLayout;

  @NonNull
  public final CircleImageView avatarImage;

  private AvatarItemBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull RelativeLayout contentLayout, @NonNull TextView nameText,
      @NonNull RelativeLayout avatarLayout, @NonNull CircleImageView avatarImage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.avatarLayout = avatarLayout;
    this.avatarImage = avatarImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, with parent used only for layout parameters. Attaching
    // happens afterwards through addView, so bind always receives the layout's own root instead of
    // the parent that a true flag here would return.
    View root = inflater.inflate(R.layout.avatar_item, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarItemBinding bind(@NonNull View rootView) {
    // id holds the view that was missing, so it can be reported by name.
    int id;
    // A break leaves this block past the return and lands on the throw. The label and the later
    // String share a name, which Java allows because labels and variables use separate namespaces.
    missingId: {
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, R.id.avatar_button);
      if (actionButton == null) {
        id = R.id.avatar_button;
        break missingId;
      }

      // contentLayout is not looked up; it is the root cast to RelativeLayout. A root of another
      // type throws ClassCastException here, once the button has been found.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, R.id.name_text);
      if (nameText == null) {
        id = R.id.name_text;
        break missingId;
      }

      RelativeLayout avatarLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView,
          R.id.avatar_layout);
      if (avatarLayout == null) {
        id = R.id.avatar_layout;
        break missingId;
      }

      CircleImageView avatarImage = (CircleImageView) ViewBindings.findChildViewById(rootView,
          R.id.avatar_image);
      if (avatarImage == null) {
        id = R.id.avatar_image;
        break missingId;
      }

      return new AvatarItemBinding((RelativeLayout) rootView, actionButton, contentLayout, nameText,
          avatarLayout, avatarImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
