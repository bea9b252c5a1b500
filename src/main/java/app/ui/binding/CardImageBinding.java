/*
 * Turns the card_image layout, a CardView holding a main image and a badge image, into typed
 * fields. inflate creates the tree and calls bind, which checks both images and throws, naming the
 * first missing ID. The card field is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class CardImageBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView badge;

    private CardImageBinding(@NonNull CardView rootView, @NonNull ImageView image,
                             @NonNull CardView card, @NonNull ImageView badge) {
        this.rootView = rootView;
        this.image = image;
        this.card = card;
        this.badge = badge;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Layout parameters come from parent if given; the view is added to parent only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.card_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardImageBinding bind(@NonNull View rootView) {
        int id;
        // Each break keeps the failing ID in id, so the exception below names that view.
        missingId: {
            id = R.id.card_image_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The cast runs after the main image is found but before the badge is checked. With a
            // missing image the ID error wins; otherwise a non-CardView root fails here.
            CardView card = (CardView) rootView;

            id = R.id.card_image_badge;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            // rootView is cast again for the root field, so card and getRoot return the same
            // object.
            return new CardImageBinding((CardView) rootView, image, card, badge);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
