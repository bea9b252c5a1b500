/*
 * Binds the document layout, exposing six required child views: divider, progress bar, title, type
 * icon, card and preview icon. The inflate overloads build the tree and pass its root to bind,
 * which looks the ids up in that order and returns a binding only when every one resolves. A
 * missing id ends binding with a NullPointerException naming it; on success the instance keeps
 * these references in final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the document layout.
 */
public final class DocumentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  /**
   * A standard ProgressBar, whereas the progress id in ConversationLoadingBlockBinding binds to a
   * ProgressWheel. Each binding resolves the shared id name only within its own layout.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView typeIcon;

  /**
   * card is kept as plain View here, unlike CoverItemBinding, where the card id is bound as
   * CardView.
   */
  @NonNull
  public final View card;

  @NonNull
  public final ImageView previewIcon;

  private DocumentBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ProgressBar progress, @NonNull TextView title, @NonNull ImageView typeIcon,
      @NonNull View card, @NonNull ImageView previewIcon) {
    this.rootView = rootView;
    this.divider = divider;
    this.progress = progress;
    this.title = title;
    this.typeIcon = typeIcon;
    this.card = card;
    this.previewIcon = previewIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no layout params from a container until it is
   * added.
   */
  @NonNull
  public static DocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type_icon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.preview_icon;
      ImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
      if (previewIcon == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException at this cast.
      return new DocumentBinding((RelativeLayout) rootView, divider, progress, title, typeIcon,
          card, previewIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
