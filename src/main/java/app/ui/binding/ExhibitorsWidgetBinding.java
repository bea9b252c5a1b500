/*
 * Binds the exhibitors_widget layout to its list, see-all text, title text and header view.
 * inflate builds the tree and passes it to bind, which checks the four ids in that order and
 * throws a NullPointerException naming the first absent one; a returned instance therefore has all
 * four fields set. The root is cast to RelativeLayout, which getRoot returns as its declared type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the exhibitors_widget layout.
 */
public final class ExhibitorsWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView exhibitorsList;

  @NonNull
  public final TextView seeAll;

  @NonNull
  public final TextView title;

  @NonNull
  public final View header;

  private ExhibitorsWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView exhibitorsList, @NonNull TextView seeAll, @NonNull TextView title,
      @NonNull View header) {
    this.rootView = rootView;
    this.exhibitorsList = exhibitorsList;
    this.seeAll = seeAll;
    this.title = title;
    this.header = header;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent informs the root's layout parameters here; the later addView is what actually
    // attaches it.
    View root = inflater.inflate(R.layout.exhibitors_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitorsWidgetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.exhibitors_list;
      RecyclerView exhibitorsList = ViewBindings.findChildViewById(rootView, id);
      if (exhibitorsList == null) {
        break missingId;
      }

      id = R.id.see_all;
      TextView seeAll = ViewBindings.findChildViewById(rootView, id);
      if (seeAll == null) {
        break missingId;
      }

      // title is the same id name used by exhibitor_item; the lookup is scoped to this rootView's
      // descendants, so the two layouts do not interfere.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      return new ExhibitorsWidgetBinding((RelativeLayout) rootView, exhibitorsList, seeAll, title,
          header);
    }
    // The message names the first id that failed, e.g. see_all when exhibitors_list was found but
    // see_all was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
