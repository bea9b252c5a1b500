/*
 * Binds the user_card layout: a RelativeLayout root holding ten child views, including a
 * RecyclerView and several TextViews, each exposed as a final field. inflate produces the view
 * tree and passes its root to bind. bind resolves the children in field order, and the constructor
 * runs only once all ten lookups succeed. A missing child aborts with a NullPointerException whose
 * message gives that child's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the user_card layout.
 */
public final class UserCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View avatar;

  /**
   * Only the RecyclerView reference is held; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView participantsList;

  @NonNull
  public final TextView bioText;

  @NonNull
  public final TextView followButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View divider;

  @NonNull
  public final View avatarImage;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final TextView companyText;

  @NonNull
  public final TextView cityText;

  /**
   * Receives references that bind has already null-checked, in the same order as the lookups.
   */
  private UserCardBinding(@NonNull RelativeLayout rootView, @NonNull View avatar,
      @NonNull RecyclerView participantsList, @NonNull TextView bioText,
      @NonNull TextView followButton, @NonNull TextView nameText, @NonNull View divider,
      @NonNull View avatarImage, @NonNull TextView headlineText, @NonNull TextView companyText,
      @NonNull TextView cityText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.participantsList = participantsList;
    this.bioText = bioText;
    this.followButton = followButton;
    this.nameText = nameText;
    this.divider = divider;
    this.avatarImage = avatarImage;
    this.headlineText = headlineText;
    this.companyText = companyText;
    this.cityText = cityText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to generate layout params from, so the
    // root's layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root; parent must be non-null
    // when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.user_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Ten lookups run in sequence, and a break leaves id set to the failing one. A layout lacking
    // both divider and city_text reports only divider, because divider is checked sixth and the
    // block is left there.
    missingId: {
      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.participants_list;
      RecyclerView participantsList = ViewBindings.findChildViewById(rootView, id);
      if (participantsList == null) {
        break missingId;
      }

      id = R.id.bio_text;
      TextView bioText = ViewBindings.findChildViewById(rootView, id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.follow_button;
      TextView followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      View avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.headline_text;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.company_text;
      TextView companyText = ViewBindings.findChildViewById(rootView, id);
      if (companyText == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast requires the root to be a
      // RelativeLayout.
      return new UserCardBinding((RelativeLayout) rootView, avatar, participantsList, bioText,
          followButton, nameText, divider, avatarImage, headlineText, companyText, cityText);
    }
    // The message carries the full resource name of the first missing id, not the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
