/*
 * Collects eighteen child views of the telte_vex layout under typed fields of one binding object.
 * They range from text and image views to a BottomSheetLayout, a PlayerView and a RecyclerView.
 * inflate builds the tree and passes its root to bind. bind finds each child by ID in turn and
 * constructs the object only when every one is present. A single missing child aborts the whole
 * bind with a NullPointerException naming its resource entry.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the telte_vex layout.
 */
public final class TelteVexBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; every other field is a descendant of this view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView textInput;

  @NonNull
  public final BottomSheetLayout bottomSheet;

  @NonNull
  public final CoverImageView coverImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final View imageButton;

  @NonNull
  public final View imagePreview;

  @NonNull
  public final View videoButton;

  @NonNull
  public final PlayerView videoPreview;

  @NonNull
  public final RecyclerView postList;

  @NonNull
  public final TextView allPostsLabel;

  @NonNull
  public final View detailsCard;

  @NonNull
  public final View formCard;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final ImageView videoIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final View contentContainer;

  /**
   * Arguments follow the same order as the lookups in bind. Most of them share the View or
   * TextView type, so swapping two of the same type in a call would still compile and bind the
   * wrong view with no error.
   */
  private TelteVexBinding(@NonNull RelativeLayout rootView, @NonNull TextView description,
      @NonNull TextView submitButton, @NonNull TextView textInput,
      @NonNull BottomSheetLayout bottomSheet, @NonNull CoverImageView coverImage,
      @NonNull TextView title, @NonNull View imageButton, @NonNull View imagePreview,
      @NonNull View videoButton, @NonNull PlayerView videoPreview, @NonNull RecyclerView postList,
      @NonNull TextView allPostsLabel, @NonNull View detailsCard, @NonNull View formCard,
      @NonNull ImageView cameraIcon, @NonNull ImageView videoIcon, @NonNull View divider,
      @NonNull View contentContainer) {
    this.rootView = rootView;
    this.description = description;
    this.submitButton = submitButton;
    this.textInput = textInput;
    this.bottomSheet = bottomSheet;
    this.coverImage = coverImage;
    this.title = title;
    this.imageButton = imageButton;
    this.imagePreview = imagePreview;
    this.videoButton = videoButton;
    this.videoPreview = videoPreview;
    this.postList = postList;
    this.allPostsLabel = allPostsLabel;
    this.detailsCard = detailsCard;
    this.formCard = formCard;
    this.cameraIcon = cameraIcon;
    this.videoIcon = videoIcon;
    this.divider = divider;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelteVexBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root carries no container
    // LayoutParams and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TelteVexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; parent is passed only so the root gets fitting
    // LayoutParams.
    View root = inflater.inflate(R.layout.telte_vex, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelteVexBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every lookup writes id first and then breaks out of this block on null. After the block, id
    // therefore always holds the ID of the view that was not found.
    missingId: {
      // IDs here are telte_vex_ followed by a single letter, so the field each one feeds is fixed
      // only by this pairing. telte_vex_p goes to description, telte_vex_s to submitButton, and so
      // on down the list.
      id = R.id.telte_vex_p;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.telte_vex_s;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.telte_vex_f;
      TextView textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.telte_vex_e;
      BottomSheetLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.telte_vex_o;
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.telte_vex_q;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.telte_vex_l;
      View imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.telte_vex_n;
      View imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.telte_vex_t;
      View videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.telte_vex_v;
      // PlayerView and BottomSheetLayout come from libraries outside the platform, so the layout
      // must declare these exact classes at these IDs for the typed assignments to hold.
      PlayerView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      id = R.id.telte_vex_i;
      RecyclerView postList = ViewBindings.findChildViewById(rootView, id);
      if (postList == null) {
        break missingId;
      }

      id = R.id.telte_vex_r;
      TextView allPostsLabel = ViewBindings.findChildViewById(rootView, id);
      if (allPostsLabel == null) {
        break missingId;
      }

      id = R.id.telte_vex_b;
      View detailsCard = ViewBindings.findChildViewById(rootView, id);
      if (detailsCard == null) {
        break missingId;
      }

      id = R.id.telte_vex_h;
      View formCard = ViewBindings.findChildViewById(rootView, id);
      if (formCard == null) {
        break missingId;
      }

      id = R.id.telte_vex_m;
      ImageView cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.telte_vex_u;
      ImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoIcon == null) {
        break missingId;
      }

      id = R.id.telte_vex_d;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.telte_vex_g;
      View contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // Runs only after all eighteen lookups succeed. The root is cast to RelativeLayout here,
      // after the child checks rather than before them.
      return new TelteVexBinding((RelativeLayout) rootView, description, submitButton, textInput,
          bottomSheet, coverImage, title, imageButton, imagePreview, videoButton, videoPreview,
          postList, allPostsLabel, detailsCard, formCard, cameraIcon, videoIcon, divider,
          contentContainer);
    }
    // The reported name is the resource entry, not the field. For example, telte_vex_e is reported
    // for a missing bottomSheet, so map it back through the lookups above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
