/*
 * Binds the fragment_offline_game_detail layout: a cover image, title, status and description
 * texts, a medals button and list, a register button, and banner and content views. inflate builds
 * the tree and passes its root to bind, which resolves nine child IDs in a fixed order. It either
 * returns a binding holding them all beside the RelativeLayout root, or throws naming the first ID
 * it could not find.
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
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the fragment_offline_game_detail layout.
 */
public final class FragmentOfflineGameDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView medalsButton;

  @NonNull
  public final View banner;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as TextView, so the view with register_button may be any TextView subclass, Button among
   * them.
   */
  @NonNull
  public final TextView registerButton;

  /**
   * The view with cover_image must be a CoverImageView or subclass; the typed lookup throws
   * ClassCastException otherwise.
   */
  @NonNull
  public final CoverImageView coverImage;

  @NonNull
  public final RecyclerView medalsList;

  @NonNull
  public final View contentView;

  /**
   * Parameters are positional and five of them are TextView, so bind must keep this order;
   * swapping two of them compiles but binds the wrong views.
   */
  private FragmentOfflineGameDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView medalsButton, @NonNull View banner, @NonNull TextView descriptionText,
      @NonNull TextView status, @NonNull TextView titleText, @NonNull TextView registerButton,
      @NonNull CoverImageView coverImage, @NonNull RecyclerView medalsList,
      @NonNull View contentView) {
    this.rootView = rootView;
    this.medalsButton = medalsButton;
    this.banner = banner;
    this.descriptionText = descriptionText;
    this.status = status;
    this.titleText = titleText;
    this.registerButton = registerButton;
    this.coverImage = coverImage;
    this.medalsList = medalsList;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; the addView call below does the attaching and requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_offline_game_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineGameDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each null lookup exits with id holding the missing ID, and none of the later lookups run.
    missingId: {
      id = R.id.medals_button;
      TextView medalsButton = ViewBindings.findChildViewById(rootView, id);
      if (medalsButton == null) {
        break missingId;
      }

      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // status is checked like every other field; a layout without it fails here even if the title
      // and cover are present.
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.register_button;
      TextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // Lookups follow the field order, not the layout's visual order, which decides which ID is
      // reported when several are missing.
      id = R.id.cover_image;
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.medals_list;
      RecyclerView medalsList = ViewBindings.findChildViewById(rootView, id);
      if (medalsList == null) {
        break missingId;
      }

      id = R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root must be a RelativeLayout for this
      // cast to pass.
      return new FragmentOfflineGameDetailBinding((RelativeLayout) rootView, medalsButton, banner,
          descriptionText, status, titleText, registerButton, coverImage, medalsList, contentView);
    }
    // If banner is absent, the second check breaks out, so the message ends in id/banner
    // regardless of what else is missing after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
