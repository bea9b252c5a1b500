/*
 * Wraps the inflated avatar_row2 layout, whose root is a CardView, and gives typed references to
 * its header, avatar, content and name views. inflate builds the view tree and hands it to bind.
 * bind finds each child by ID in a fixed order, then either builds the binding or throws an
 * exception that names the first ID it could not find. The root card can be reached both through
 * getRoot and through the cardView field, which hold the same object.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import io.aida.plato.components.aspectviews.AspectRelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class AvatarRowBinding2 implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final AspectRelativeLayout contentLayout;

  @NonNull
  public final TextView nameText;

  private AvatarRowBinding2(@NonNull CardView rootView, @NonNull RelativeLayout headerLayout,
      @NonNull CardView cardView, @NonNull AvatarView avatar,
      @NonNull AspectRelativeLayout contentLayout, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.cardView = cardView;
    this.avatar = avatar;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarRowBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root rather than the parent, which
    // bind needs. The parent is still passed so the root's layout parameters are resolved against
    // it, and attaching happens separately below.
    View root = inflater.inflate(R.layout.avatar_row2, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarRowBinding2 bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block to the error code after it, so the
    // constructor runs only when every lookup succeeded.
    missingId: {
      id = R.id.avatar_row2_header_layout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The cardView field is the root itself, taken by a cast rather than a lookup, so this step
      // needs no null check and leaves id unchanged. A root that is not a CardView throws
      // ClassCastException here.
      CardView cardView = (CardView) rootView;

      id = R.id.avatar_row2_avatar;
      AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_row2_content_layout;
      AspectRelativeLayout contentLayout = (AspectRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.avatar_row2_name_text;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new AvatarRowBinding2((CardView) rootView, headerLayout, cardView, avatar,
          contentLayout, nameText);
    }
    // Reached only after a break, when id holds the ID whose lookup returned null. For example, if
    // the header is found but the avatar is not, this names R.id.avatar_row2_avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
