/*
 * Wraps the root RelativeLayout of the fifth_section layout, which has no child views fetched by
 * ID. inflate builds the tree and passes the root to bind, which rejects null and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the fifth_section layout.
 */
public final class FifthSectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FifthSectionBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FifthSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FifthSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params here but is never attached to by the inflater; the addView
    // call below does that, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fifth_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FifthSectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A layout whose root is not a RelativeLayout fails this cast with ClassCastException.
    return new FifthSectionBinding((RelativeLayout) rootView);
  }
}
