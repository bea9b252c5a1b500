/*
 * Binds the edit_profile layout to eight required child views, among them a save TextView, a
 * BottomSheetLayout, a RecyclerView with an empty view, and profile card and image views.
 * Inflation goes through either inflate overload into bind, which finds the ids in field order and
 * returns a binding only if none is missing. Otherwise bind throws a NullPointerException naming
 * the first absent id. profileImage, emptyView, profileCard and nunifyRegistrationContainer are
 * plain View, so their concrete class in the layout is not checked.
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
import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * Holds typed references to the views of the edit_profile layout.
 */
public final class EditProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View profileImage;

  @NonNull
  public final TextView saveButton;

  /**
   * Typed to BottomSheetLayout from the com.flipboard.bottomsheet library; the bottomsheet id must
   * name that class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final BottomSheetLayout bottomsheet;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * emptyView is required like the rest: bind fails if the id is absent, even though the view may
   * be hidden at runtime.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final View profileCard;

  @NonNull
  public final TextView imageLabel;

  @NonNull
  public final View nunifyRegistrationContainer;

  private EditProfileBinding(@NonNull RelativeLayout rootView, @NonNull View profileImage,
      @NonNull TextView saveButton, @NonNull BottomSheetLayout bottomsheet, @NonNull RecyclerView recyclerView,
      @NonNull View emptyView, @NonNull View profileCard, @NonNull TextView imageLabel,
      @NonNull View nunifyRegistrationContainer) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.saveButton = saveButton;
    this.bottomsheet = bottomsheet;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.profileCard = profileCard;
    this.imageLabel = imageLabel;
    this.nunifyRegistrationContainer = nunifyRegistrationContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Eight lookups run in this order, and on a break id still holds the value assigned just
    // before the failing search. So the error names profile_image when that is missing, even if
    // later ids are missing too.
    missingId: {
      id = R.id.profile_image;
      View profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.bottomsheet;
      BottomSheetLayout bottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheet == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.profile_card;
      View profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.image_label;
      TextView imageLabel = ViewBindings.findChildViewById(rootView, id);
      if (imageLabel == null) {
        break missingId;
      }

      id = R.id.nunify_registration_container;
      View nunifyRegistrationContainer = ViewBindings.findChildViewById(rootView, id);
      if (nunifyRegistrationContainer == null) {
        break missingId;
      }

      // The binding is built only here, after every lookup has passed, which keeps each @NonNull
      // field non-null.
      return new EditProfileBinding((RelativeLayout) rootView, profileImage, saveButton,
          bottomsheet, recyclerView, emptyView, profileCard, imageLabel,
          nunifyRegistrationContainer);
    }
    // getResourceName turns the numeric id back into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
