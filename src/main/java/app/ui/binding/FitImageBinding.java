/*
 * Exposes the fit_image layout, rooted in a LinearLayout, as typed fields for an inner
 * LinearLayout container, a FitImageView and a caption TextView. inflate creates the tree and
 * hands it to bind, which looks up the three children in order and throws with the name of the
 * first missing ID. The content field is the root, so content and getRoot are the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.components.aspectviews.FitImageView;

import io.aida.plato.R;

public final class FitImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final FitImageView image;

    @NonNull
    public final TextView caption;

    private FitImageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
                            @NonNull LinearLayout content, @NonNull FitImageView image,
                            @NonNull TextView caption) {
        this.rootView = rootView;
        this.container = container;
        this.content = content;
        this.image = image;
        this.caption = caption;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FitImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflating against parent sizes the root for it without attaching. The manual addView
        // below runs only on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.fit_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FitImageBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID being looked up, so a break carries the name of the first missing
        // child to the throw below.
        missingId: {
            id = R.id.fit_image_container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // Runs after container is found. A root that is not a LinearLayout throws
            // ClassCastException here, before image and caption are checked.
            LinearLayout content = (LinearLayout) rootView;

            id = R.id.image;
            FitImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // caption is bound to the view with ID note_input, so setting caption text changes
            // that view.
            id = R.id.note_input;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            return new FitImageBinding((LinearLayout) rootView, container, content, image, caption);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
