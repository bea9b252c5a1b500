/*
 * Binds the fab_list layout, a RelativeLayout root holding a title, a header, two RecyclerViews,
 * an empty view, a caption, a footer, a ProgressWheel, a FloatingActionButton, a CardView, an
 * AspectImageView and a Button. bind finds these twelve child views by id and casts each to its
 * declared type. It builds the binding only if every view is present, and otherwise throws naming
 * the first missing id. The inflate overloads inflate the layout and hand the root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

import io.aida.plato.R;

public final class FabListBinding implements androidx.viewbinding.ViewBinding {
  public final TextView title;

  public final RelativeLayout header;

  public final RecyclerView list;

  /**
   * Bound to empty_view, a RelativeLayout separate from list. bind only finds it and does not set
   * which of the two is visible.
   */
  public final RelativeLayout emptyView;

  public final TextView caption;

  public final RelativeLayout footer;

  /**
   * Bound to second_list, a RecyclerView independent of list. bind sets no adapter or layout
   * manager on either one.
   */
  public final RecyclerView secondList;

  public final ProgressWheel progress;

  public final FloatingActionButton fab;

  public final CardView card;

  public final AspectImageView image;

  public final Button button;

  private FabListBinding(RelativeLayout root, TextView title, RelativeLayout header,
      RecyclerView list, RelativeLayout emptyView, TextView caption, RelativeLayout footer,
      RecyclerView secondList, ProgressWheel progress, FloatingActionButton fab, CardView card,
      AspectImageView image, Button button) {
    this.root = root;
    this.title = title;
    this.header = header;
    this.list = list;
    this.emptyView = emptyView;
    this.caption = caption;
    this.footer = footer;
    this.secondList = secondList;
    this.progress = progress;
    this.fab = fab;
    this.card = card;
    this.image = image;
    this.button = button;
  }

  /**
   * Lookups run in field order, from fab_list_title to fab_list_button. If fab_list_card is
   * absent, the nine lookups before it have succeeded, the exception names fab_list_card, and
   * image and button are never searched.
   */
  public static FabListBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fab_list_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.fab_list_header;
      RelativeLayout header = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.fab_list_list;
      RecyclerView list = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.empty_view;
      RelativeLayout emptyView = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fab_list_caption;
      TextView caption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.fab_list_footer;
      RelativeLayout footer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.second_list;
      RecyclerView secondList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.fab_list_progress;
      ProgressWheel progress = (ProgressWheel) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.fab_list_fab;
      // The cast targets the FloatingActionButton class imported from io.aida.plato.components, so
      // the layout must use that class under this id.
      FloatingActionButton fab = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab_list_card;
      CardView card = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.fab_list_image;
      AspectImageView image = (AspectImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.fab_list_button;
      Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a RelativeLayout fails with
      // ClassCastException after all twelve lookups succeed.
      return new FabListBinding((RelativeLayout) rootView, title, header, list, emptyView, caption, footer, secondList, progress, fab, card, image, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FabListBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  public static FabListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching through addView instead of the inflater means the inflated view, not parent, is
    // what reaches bind in both cases. With attachToParent true, a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fab_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private final RelativeLayout root;

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
