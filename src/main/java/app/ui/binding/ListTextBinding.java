/*
 * Makes the list_text layout, a LinearLayout with a RecyclerView and a title TextView, available
 * as typed fields. inflate creates the tree and calls bind, which returns a binding only when both
 * children exist; otherwise it throws, naming the first missing ID. The container field and
 * getRoot return the same LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class ListTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView title;

    private ListTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
                            @NonNull RecyclerView list, @NonNull TextView title) {
        this.rootView = rootView;
        this.container = container;
        this.list = list;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The inflater uses parent only for layout parameters here. Attaching happens below when
        // requested, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.list_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast before any lookup, so a root of another type throws
            // ClassCastException even if both children exist.
            LinearLayout container = (LinearLayout) rootView;

            // The list is checked before the title, so if both are missing only the list ID
            // appears in the error.
            id = R.id.list_text_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.list_text_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ListTextBinding((LinearLayout) rootView, container, list, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
