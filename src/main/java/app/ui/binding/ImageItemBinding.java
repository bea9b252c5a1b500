/*
 * Binds the image_item layout, whose RelativeLayout root must contain one AspectImageView under
 * the image id. inflate builds the tree, and bind either returns the pair or throws a
 * NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.aida.plato.components.aspectviews.AspectImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class ImageItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final AspectImageView image;

  private ImageItemBinding(RelativeLayout rootView, AspectImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument inflate exists. The layout is inflated detached and added to parent
   * only when attachToParent is true, which then needs a non-null parent.
   */
  public static ImageItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageItemBinding bind(View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.image;
      AspectImageView image = (AspectImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a missing image is reported before a
      // wrong root type would be.
      return new ImageItemBinding((RelativeLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
