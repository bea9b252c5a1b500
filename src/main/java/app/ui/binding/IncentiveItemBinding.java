/*
 * Wraps the incentive_item view tree and exposes its RelativeLayout root and four required child
 * views as final fields. An instance comes from one of the inflate overloads, which inflate the
 * layout and pass the root to bind, or from bind called on a view the caller already holds. bind
 * either resolves every child or throws, so an instance never holds a null view.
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
 * Holds typed references to the views of the incentive_item layout.
 */
public final class IncentiveItemBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose return type narrows ViewBinding's View to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View myIncentivesListContainer;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * checked for null.
   */
  private IncentiveItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View myIncentivesListContainer, @NonNull TextView amountText,
      @NonNull TextView descriptionText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.myIncentivesListContainer = myIncentivesListContainer;
    this.amountText = amountText;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncentiveItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout root's layout_ attributes get no layout params until the
    // caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncentiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done by hand below because inflating with attach set to true returns the parent rather than
    // the new root. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.incentive_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncentiveItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and the first null jumps to the code after this block. Example:
    // if amount_text is absent, id is left as R.id.amount_text, so the message ends in
    // <package>:id/amount_text, and description_text and title_text are never searched.
    missingId: {
      id = R.id.my_incentives_list_container;
      View myIncentivesListContainer = ViewBindings.findChildViewById(rootView, id);
      if (myIncentivesListContainer == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new IncentiveItemBinding((RelativeLayout) rootView, myIncentivesListContainer,
          amountText, descriptionText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
