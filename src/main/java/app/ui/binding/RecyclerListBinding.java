/*
 * Offers typed access to a RelativeLayout-rooted layout with a title, a RecyclerView and a
 * subtitle, with the container field pointing at the root itself. Only bind is offered, so callers
 * must already hold an inflated view. bind checks the three children in order and throws, naming
 * the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class RecyclerListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView title;

    /**
     * The constructor stores its list argument in this field, which bind fills with the view whose
     * ID is recycler_list_list.
     */
    @NonNull
    public final RecyclerView sessionPeopleList;

    @NonNull
    public final TextView subtitle;

    private RecyclerListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
                                @NonNull TextView title, @NonNull RecyclerView list, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.container = container;
        this.title = title;
        this.sessionPeopleList = list;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast before any lookup, so a root of another type throws
            // ClassCastException before any child is checked.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.recycler_list_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.recycler_list_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // The subtitle is checked last, so it is named in an error only when title and list
            // are both present.
            id = R.id.recycler_list_subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            return new RecyclerListBinding((RelativeLayout) rootView, container, title, list,
                    subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of the failing ID rather than its number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
