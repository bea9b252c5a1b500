/*
 * Binds the features layout, whose one required child is a RecyclerView exposed as
 * featureGroupList. inflate produces the tree and calls bind; bind returns an instance only after
 * finding that child, otherwise it throws naming feature_group_list.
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
 * Holds typed references to the views of the features layout.
 */
public final class FeaturesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView featureGroupList;

  private FeaturesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView featureGroupList) {
    this.rootView = rootView;
    this.featureGroupList = featureGroupList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself does not attach; attaching, when requested, is done by addView and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Only one lookup, so breaking out of this block always means feature_group_list is absent.
    missingId: {
      id = R.id.feature_group_list;
      RecyclerView featureGroupList = ViewBindings.findChildViewById(rootView, id);
      if (featureGroupList == null) {
        break missingId;
      }

      return new FeaturesBinding((RelativeLayout) rootView, featureGroupList);
    }
    // getResourceName expands the numeric id into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
