/*
 * Binds a RelativeLayout root that contains one LinearLayout with ID content. The root is exposed
 * as both rootView and wrapper. Only bind is offered, so the caller supplies a tree that is
 * already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class RelativeRootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final RelativeLayout wrapper;

  private RelativeRootBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout content,
      @NonNull RelativeLayout wrapper) {
    this.rootView = rootView;
    this.content = content;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeRootBinding bind(@NonNull View rootView) {
    // With only one lookup there is no labeled block. A miss throws right away, naming
    // R.id.content.
    LinearLayout content = ViewBindings.findChildViewById(rootView, R.id.content);
    if (content == null) {
      String missingId = rootView.getResources().getResourceName(R.id.content);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root view is also exposed as the wrapper.
    RelativeLayout wrapper = (RelativeLayout) rootView;
    // wrapper fills both the root parameter and the wrapper parameter, so they are the same
    // object.
    return new RelativeRootBinding(wrapper, content, wrapper);
  }
}
