/*
 * Binds the category_list layout, whose RelativeLayout root must contain eighteen required views.
 * These are an EditText and a MentionsEditText, two SingleSpinner fields, a MaterialProgressBar, a
 * TextView post button, four ImageView buttons, a BottomSheetLayout, two RecyclerViews and five
 * plain View containers. inflate produces the tree and bind validates it, looking up IDs in a
 * fixed order and building the instance only when every one is present. The binding keeps no state
 * beyond these references, and a failed lookup surfaces as a NullPointerException naming the first
 * missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import io.aida.plato.R;
import io.aida.plato.components.dialogpinners.SingleSpinner;

/**
 * Holds typed references to the views of the category_list layout.
 */
public final class CategoryList implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View container;

  @NonNull
  public final View categorySelectContainer;

  @NonNull
  public final View subCategorySelectContainer;

  @NonNull
  public final TextView postButton;

  @NonNull
  public final View bottomContainer;

  @NonNull
  public final EditText titleText;

  /**
   * Typed as MentionsEditText, so its own methods are reachable without a cast; if the view under
   * message_text is another type, the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final MentionsEditText messageText;

  @NonNull
  public final SingleSpinner categorySpinner;

  @NonNull
  public final SingleSpinner subCategorySpinner;

  @NonNull
  public final MaterialProgressBar uploadProgress;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final ImageView videoButton;

  @NonNull
  public final ImageView aiButton;

  @NonNull
  public final ImageView gifButton;

  @NonNull
  public final BottomSheetLayout bottomsheet;

  @NonNull
  public final RecyclerView suggestionsList;

  @NonNull
  public final View assetsContainer;

  @NonNull
  public final RecyclerView assetsList;

  /**
   * Takes the eighteen views in lookup order; because it is private, only bind can call it, and
   * only after every lookup has succeeded.
   */
  private CategoryList(@NonNull RelativeLayout rootView, @NonNull View container,
      @NonNull View categorySelectContainer, @NonNull View subCategorySelectContainer,
      @NonNull TextView postButton, @NonNull View bottomContainer, @NonNull EditText titleText,
      @NonNull MentionsEditText messageText, @NonNull SingleSpinner categorySpinner,
      @NonNull SingleSpinner subCategorySpinner, @NonNull MaterialProgressBar uploadProgress,
      @NonNull ImageView imageButton, @NonNull ImageView videoButton, @NonNull ImageView aiButton,
      @NonNull ImageView gifButton, @NonNull BottomSheetLayout bottomsheet,
      @NonNull RecyclerView suggestionsList, @NonNull View assetsContainer,
      @NonNull RecyclerView assetsList) {
    this.rootView = rootView;
    this.container = container;
    this.categorySelectContainer = categorySelectContainer;
    this.subCategorySelectContainer = subCategorySelectContainer;
    this.postButton = postButton;
    this.bottomContainer = bottomContainer;
    this.titleText = titleText;
    this.messageText = messageText;
    this.categorySpinner = categorySpinner;
    this.subCategorySpinner = subCategorySpinner;
    this.uploadProgress = uploadProgress;
    this.imageButton = imageButton;
    this.videoButton = videoButton;
    this.aiButton = aiButton;
    this.gifButton = gifButton;
    this.bottomsheet = bottomsheet;
    this.suggestionsList = suggestionsList;
    this.assetsContainer = assetsContainer;
    this.assetsList = assetsList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryList inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's own layout_ attributes get no parent params to apply to, and
    // the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryList inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent, which bind needs for
    // its RelativeLayout cast. Attaching is then explicit, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.category_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryList bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The label and the local String below share the name missingId without clashing, since Java
    // keeps labels and variables in separate namespaces. Every break exits to the exception code
    // with id set to the lookup that failed.
    missingId: {
      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.category_select_container;
      View categorySelectContainer = ViewBindings.findChildViewById(rootView, id);
      if (categorySelectContainer == null) {
        break missingId;
      }

      id = R.id.sub_category_select_container;
      View subCategorySelectContainer = ViewBindings.findChildViewById(rootView, id);
      if (subCategorySelectContainer == null) {
        break missingId;
      }

      id = R.id.post_button;
      TextView postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      View bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // The other bindings shown read the same title_text ID as a TextView. Here it must be an
      // EditText, or the implicit cast from the generic result fails.
      id = R.id.title_text;
      EditText titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.message_text;
      MentionsEditText messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.category_spinner;
      // Found by ID like every other view; SingleSpinner must extend View for the generic lookup
      // to compile.
      SingleSpinner categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.sub_category_spinner;
      SingleSpinner subCategorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (subCategorySpinner == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      MaterialProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      id = R.id.image_button;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.video_button;
      ImageView videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.ai_button;
      ImageView aiButton = ViewBindings.findChildViewById(rootView, id);
      if (aiButton == null) {
        break missingId;
      }

      id = R.id.gif_button;
      ImageView gifButton = ViewBindings.findChildViewById(rootView, id);
      if (gifButton == null) {
        break missingId;
      }

      id = R.id.bottomsheet;
      // Looked up among rootView's descendants like the rest, so the bottom sheet must sit inside
      // the RelativeLayout root rather than be the root itself.
      BottomSheetLayout bottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheet == null) {
        break missingId;
      }

      id = R.id.suggestions_list;
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      id = R.id.assets_container;
      View assetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetsContainer == null) {
        break missingId;
      }

      id = R.id.assets_list;
      RecyclerView assetsList = ViewBindings.findChildViewById(rootView, id);
      if (assetsList == null) {
        break missingId;
      }

      return new CategoryList((RelativeLayout) rootView, container, categorySelectContainer,
          subCategorySelectContainer, postButton, bottomContainer, titleText, messageText,
          categorySpinner, subCategorySpinner, uploadProgress, imageButton, videoButton, aiButton,
          gifButton, bottomsheet, suggestionsList, assetsContainer, assetsList);
    }
    // Example: with only assets_list absent, seventeen lookups succeed, the eighteenth breaks out,
    // and the message names assets_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
