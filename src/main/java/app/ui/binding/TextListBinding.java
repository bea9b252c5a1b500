/*
 * Gives typed access to a RelativeLayout-rooted layout with a title and a RecyclerView; the
 * container field is the root itself. No inflate method is given, so bind is the only entry point
 * and expects an already inflated view. It throws with the first missing ID's name if a child is
 * absent.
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

public final class TextListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView list;

    private TextListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
                            @NonNull TextView title, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.container = container;
        this.title = title;
        this.list = list;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before the lookups, so a root of another type fails with ClassCastException
            // first.
            RelativeLayout container = (RelativeLayout) rootView;

            // The title is looked up before the list, so when both are missing the error names
            // text_list_title.
            id = R.id.text_list_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.text_list_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new TextListBinding((RelativeLayout) rootView, container, title, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
