/*
 * Holds typed references into the progress_list2 layout, rooted in a RelativeLayout: nested
 * layouts, a progress bar, text views, a list, an action button, an image and an included header
 * that gets its own binding. Both inflate overloads end in bind, which looks up eleven children in
 * order, stops at the first missing one and throws with that ID's name. The container field is the
 * root itself, and the header field holds an ItemHeaderBinding built from the included view rather
 * than the view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import io.aida.plato.R;

public final class ProgressListBinding2 implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    /**
     * Bound to the child with ID content. The panel field below is bound to the child with ID
     * container, while the container field is the root, not that child.
     */
    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final RelativeLayout panel;

    @NonNull
    public final MaterialProgressBar progress;

    @NonNull
    public final TextView label;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ImageButton actionButton;

    /**
     * Holds a nested binding, so views of the included header are reached through this object's
     * own fields.
     */
    @NonNull
    public final ItemHeaderBinding headerInclude;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ImageView image;

    @NonNull
    public final RelativeLayout overlay;

    private ProgressListBinding2(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
                                 @NonNull RelativeLayout content, @NonNull RelativeLayout panel,
                                 @NonNull MaterialProgressBar progress, @NonNull TextView label,
                                 @NonNull RecyclerView list, @NonNull TextView emptyText,
                                 @NonNull ImageButton actionButton, @NonNull ItemHeaderBinding headerInclude,
                                 @NonNull TextView subtitle, @NonNull ImageView image,
                                 @NonNull RelativeLayout overlay) {
        this.rootView = rootView;
        this.container = container;
        this.content = content;
        this.panel = panel;
        this.progress = progress;
        this.label = label;
        this.list = list;
        this.emptyText = emptyText;
        this.actionButton = actionButton;
        this.headerInclude = headerInclude;
        this.subtitle = subtitle;
        this.image = image;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressListBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Detached form: a null parent means no parent layout parameters and no attach step.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // parent supplies layout parameters only. Attaching happens below on request and then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.progress_list2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressListBinding2 bind(@NonNull View rootView) {
        int id;
        // A break carries the ID of the failed lookup to the throw, so the error names the first
        // missing child in the order below.
        missingId: {
            // The root is cast before any lookup, so a non-RelativeLayout root throws
            // ClassCastException even when every child is present.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.content;
            RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.container;
            RelativeLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = R.id.progress;
            MaterialProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progress_list2_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.progress_list2_empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.progress_list2_action_button;
            ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.header_include;
            // The included header is first found as a plain View, and its presence is checked
            // before it is bound.
            View headerInclude = ViewBindings.findChildViewById(rootView, id);
            if (headerInclude == null) {
                break missingId;
            }
            // The header view is handed to ItemHeaderBinding.bind, and the resulting binding, not
            // the view, is stored. The lookups below run only after that call returns.
            ItemHeaderBinding binding_headerInclude = ItemHeaderBinding.bind(headerInclude);

            id = R.id.progress_list2_subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.progress_list2_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // overlay is bound to the view with ID progress_list_footer.
            id = R.id.progress_list_footer;
            RelativeLayout overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            // Reached only when all eleven lookups and the header binding have succeeded.
            return new ProgressListBinding2((RelativeLayout) rootView, container, content, panel,
                    progress, label, list, emptyText, actionButton, binding_headerInclude, subtitle,
                    image, overlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
