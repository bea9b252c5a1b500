/*
 * Wraps the card_list layout so callers get its RelativeLayout root and four required descendants
 * as typed fields instead of repeated lookups. Either inflate overload builds the view tree and
 * hands it to bind. bind resolves each child by id in a fixed order and either returns a fully
 * populated instance or throws, so a constructed binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class CardListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout content;

  public final RecyclerView recyclerView;

  public final TextView titleText;

  public final CardView card;

  private CardListBinding(RelativeLayout rootView, RelativeLayout content,
      RecyclerView recyclerView, TextView titleText, CardView card) {
    this.rootView = rootView;
    this.content = content;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.card = card;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CardListBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root is inflated detached and without
    // layout params taken from any parent.
    return inflate(inflater, null, false);
  }

  public static CardListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it, while attaching
    // happens separately below; parent must therefore be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardListBinding bind(View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing view
    // in this order; if both recycler_view and card_list_card are absent, the message names
    // recycler_view only.
    missingId: {
      id = R.id.container;
      RelativeLayout content = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.card_list_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_list_card;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      return new CardListBinding((RelativeLayout) rootView, content, recyclerView, titleText, card);
    }
    // getResourceName turns the numeric id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
