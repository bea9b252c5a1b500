/*
 * Binds the views of the aspect_card layout to typed final fields, so callers reach them without
 * repeated lookups. inflate builds the layout, adds it to a parent only on request, and hands the
 * root to bind. bind resolves each required child in a fixed order and either returns a fully
 * filled binding or throws, naming the first ID it could not find. The root and the card field
 * refer to the same CardView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.components.aspectviews.AspectImageView;

import io.aida.plato.R;

public final class AspectCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final AspectImageView image;

    @NonNull
    public final CardView badgeCard;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    private AspectCardBinding(@NonNull CardView rootView, @NonNull CardView card,
                              @NonNull AspectImageView image, @NonNull CardView badgeCard,
                              @NonNull TextView title, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.card = card;
        this.image = image;
        this.badgeCard = badgeCard;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static AspectCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters from
        // parent without adding the view. Adding happens below only on request, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.aspect_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AspectCardBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the ID just tried, so
        // the throw below names the first missing view. For example, if image is found but
        // badge_card is not, the message ends with the badge_card resource name.
        missingId: {
            // The root itself is the card and is cast up front. A root of another type fails with
            // ClassCastException before any child is checked.
            CardView card = (CardView) rootView;

            id = R.id.image;
            AspectImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.badge_card;
            CardView badgeCard = ViewBindings.findChildViewById(rootView, id);
            if (badgeCard == null) {
                break missingId;
            }

            id = R.id.aspect_card_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.label;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            return new AspectCardBinding((CardView) rootView, card, image, badgeCard, title, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName turns the numeric ID into its readable resource name, so the message
        // shows a name instead of a number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
