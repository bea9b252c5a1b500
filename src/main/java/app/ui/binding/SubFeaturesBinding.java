/*
 * Binds the sub_features layout: the inflate overloads create the view tree and hand it to bind,
 * which requires one RecyclerView under the sub_features_list id below a RelativeLayout root. With
 * a single lookup, either the binding is built or the exception names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the sub_features layout.
 */
public final class SubFeaturesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView subFeaturesList;

  private SubFeaturesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView subFeaturesList) {
    this.rootView = rootView;
    this.subFeaturesList = subFeaturesList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sub_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubFeaturesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.sub_features_list;
      // A view with this id but another type throws ClassCastException at this assignment rather
      // than reaching the null check.
      RecyclerView subFeaturesList = ViewBindings.findChildViewById(rootView, id);
      if (subFeaturesList == null) {
        break missingId;
      }

      return new SubFeaturesBinding((RelativeLayout) rootView, subFeaturesList);
    }
    // Reached only when the lookup returned null; getResourceName turns the integer id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
