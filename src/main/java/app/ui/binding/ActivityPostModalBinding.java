/*
 * Inflates the activity_post_modal layout, or takes one already inflated, finds its three plain
 * child views by id and binds the user_content_view child as a nested CardItemBinding, all held
 * beside the RelativeLayout root. bind is the only maker of instances, so each field is set once
 * and is non-null. The first missing id ends binding with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the activity_post_modal layout.
 * userContentView holds bindings of included layouts rather than plain views.
 */
public final class ActivityPostModalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View adaptive;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView title;

  /**
   * The nested binding exposes the card's own views; its root is the view found under
   * user_content_view.
   */
  @NonNull
  public final CardItemBinding userContentView;

  private ActivityPostModalBinding(@NonNull RelativeLayout rootView, @NonNull View adaptive,
      @NonNull TextView label, @NonNull TextView title, @NonNull CardItemBinding userContentView) {
    this.rootView = rootView;
    this.adaptive = adaptive;
    this.label = label;
    this.title = title;
    this.userContentView = userContentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root for bind; when attaching
    // is asked for, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_post_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostModalBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.adaptive;
      View adaptive = ViewBindings.findChildViewById(rootView, id);
      if (adaptive == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_content_view;
      View userContentView = ViewBindings.findChildViewById(rootView, id);
      if (userContentView == null) {
        break missingId;
      }
      // The nested bind runs only after user_content_view is found, and its own lookups can fail
      // with their own missing-view error, which is not caught here.
      CardItemBinding binding_userContentView = CardItemBinding.bind(userContentView);

      return new ActivityPostModalBinding((RelativeLayout) rootView, adaptive, label, title,
          binding_userContentView);
    }
    // id still holds the last lookup tried, so the name reported is the first view missing in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
