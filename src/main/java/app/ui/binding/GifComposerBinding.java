/*
 * Binds the gif_composer layout, a RelativeLayout screen combining images, a GIPHY media view, a
 * list, a text input with its surrounding layouts, a progress wheel, loading and empty states, and
 * several cards. inflate creates the tree from R.layout.gif_composer and passes it to bind. bind
 * checks every required child and only then runs the private constructor, so a binding object
 * exists only when all its views were found. Every field is final and set once, and the binding
 * keeps no state beyond these references. The container field and getRoot both point to the root
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.ui.views.GPHMediaView;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.AspectImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GifComposerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final AspectImageView mediaImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final RelativeLayout mediaLayout;

  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView sendIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ImageView statusIcon;

  /**
   * divider and background are typed as plain View, so their lookups need no cast and accept any
   * view class at those IDs.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CardView overlayCard;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final AspectImageView previewImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final CardView sessionQuestionCard;

  @NonNull
  public final View background;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null.
   */
  private GifComposerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull ImageView backgroundImage, @NonNull CardView cardContainer,
      @NonNull ImageView iconImage, @NonNull TextView titleText,
      @NonNull LinearLayout footerLayout, @NonNull ImageView actionIcon,
      @NonNull AspectImageView mediaImage, @NonNull ImageView badgeImage,
      @NonNull RelativeLayout mediaLayout, @NonNull GPHMediaView gifView,
      @NonNull RecyclerView recyclerView, @NonNull TextView captionText,
      @NonNull ImageView sendIcon, @NonNull TextView subtitleText, @NonNull EditText inputField,
      @NonNull LinearLayout inputLayout, @NonNull RelativeLayout actionLayout,
      @NonNull ProgressWheel progressWheel, @NonNull RelativeLayout loadingLayout,
      @NonNull ImageView statusIcon, @NonNull View divider, @NonNull CardView overlayCard,
      @NonNull RelativeLayout emptyLayout, @NonNull TextView emptyText,
      @NonNull AspectImageView previewImage, @NonNull TextView hintText,
      @NonNull CardView sessionQuestionCard, @NonNull View background,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.container = container;
    this.backgroundImage = backgroundImage;
    this.cardContainer = cardContainer;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.actionIcon = actionIcon;
    this.mediaImage = mediaImage;
    this.badgeImage = badgeImage;
    this.mediaLayout = mediaLayout;
    this.gifView = gifView;
    this.recyclerView = recyclerView;
    this.captionText = captionText;
    this.sendIcon = sendIcon;
    this.subtitleText = subtitleText;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
    this.actionLayout = actionLayout;
    this.progressWheel = progressWheel;
    this.loadingLayout = loadingLayout;
    this.statusIcon = statusIcon;
    this.divider = divider;
    this.overlayCard = overlayCard;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.previewImage = previewImage;
    this.hintText = hintText;
    this.sessionQuestionCard = sessionQuestionCard;
    this.background = background;
    this.textContainer = textContainer;
  }

  /**
   * Overrides the ViewBinding method with a narrowed return type, so callers get the RelativeLayout
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a detached tree. The root is not attached and gets no parent-based layout
   * parameters, so the caller must add getRoot to a hierarchy.
   */
  @NonNull
  public static GifComposerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GifComposerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own root, which bind needs to cast to
    // RelativeLayout. A supplied parent still provides layout parameters.
    View root = inflater.inflate(R.layout.gif_composer, parent, false);
    // addView is called on parent directly, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an already inflated tree. Lookups run in field order and stop at the
   * first null from ViewBindings.findChildViewById, so the error names only that first missing view and later IDs are not
   * checked.
   */
  @NonNull
  public static GifComposerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // container is the root cast, not a lookup, so it is never null. It is the same object
      // getRoot returns.
      RelativeLayout container = (RelativeLayout) rootView;

      // backgroundImage is read from R.id.camera_button. Field names and IDs often differ in this
      // method: sendIcon comes from audio_button, statusIcon from icon_fifth and footerLayout from
      // container. Layout edits must therefore keep these IDs, not the field names.
      id = R.id.camera_button;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.card_container;
      CardView cardContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.gif_composer_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // footerLayout is the child with ID container. It is a different view from the container
      // field, which is the root taken by cast above.
      id = R.id.container;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.action_icon;
      ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.media_image;
      AspectImageView mediaImage = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaImage == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.media_layout;
      RelativeLayout mediaLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaLayout == null) {
        break missingId;
      }

      // gifView must be the GIPHY SDK's GPHMediaView. A view of another class at this ID fails the
      // cast with ClassCastException rather than the missing-view error.
      id = R.id.gif_view;
      GPHMediaView gifView = (GPHMediaView) ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      // recycler_view is also looked up by CancelSheetBinding and MainScreenBinding2. Each lookup
      // searches only its own tree, so the shared ID does not link the bindings.
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.audio_button;
      ImageView sendIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sendIcon == null) {
        break missingId;
      }

      // subtitleText is read from R.id.first_text.
      id = R.id.first_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // inputField is cast to EditText, so the view at input_field must be an EditText or a
      // subclass of it.
      id = R.id.input_field;
      EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // actionLayout is read from R.id.type_layout.
      id = R.id.type_layout;
      RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // The progress wheel is a ProgressWheel from the materialish-progress library, looked up
      // under an ID with the layout's gif_composer_ prefix.
      id = R.id.gif_composer_progress_wheel;
      ProgressWheel progressWheel = (ProgressWheel) ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.icon_fifth;
      ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // A plain View lookup, so any view class at R.id.divider is accepted.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.overlay_card;
      CardView overlayCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (overlayCard == null) {
        break missingId;
      }

      id = R.id.gif_composer_empty_layout;
      RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.gif_composer_empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.preview_image;
      AspectImageView previewImage = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.session_question_card;
      CardView sessionQuestionCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (sessionQuestionCard == null) {
        break missingId;
      }

      // background is a separate plain View at R.id.background, not the backgroundImage field,
      // which comes from camera_button.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // Reached only when all 30 lookups returned non-null.
      return new GifComposerBinding((RelativeLayout) rootView, container, backgroundImage,
          cardContainer, iconImage, titleText, footerLayout, actionIcon, mediaImage, badgeImage,
          mediaLayout, gifView, recyclerView, captionText, sendIcon, subtitleText, inputField,
          inputLayout, actionLayout, progressWheel, loadingLayout, statusIcon, divider, overlayCard,
          emptyLayout, emptyText, previewImage, hintText, sessionQuestionCard, background,
          textContainer);
    }
    // Reached only through a break. For a layout lacking text_container, this yields the
    // id/text_container resource name, after every earlier lookup has already succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    // concat is called on the literal, so the message is the prefix followed directly by the
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
