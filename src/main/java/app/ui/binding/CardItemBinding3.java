/*
 * Gives typed access to the card_item3 layout: inflate builds it unattached, optionally adds it to
 * a parent, and bind checks the three child IDs in order before constructing the binding. The root
 * CardView is both the card field and getRoot's value.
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

import io.aida.plato.R;

public final class CardItemBinding3 implements ViewBinding {
    private final CardView rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final TextView title;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView subtitle;

    @Override
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    private CardItemBinding3(@NonNull CardView rootView, @NonNull CardView card, @NonNull TextView title, @NonNull View divider, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.card = card;
        this.title = title;
        this.divider = divider;
        this.subtitle = subtitle;
    }

    /**
     * Only a three-argument inflate exists here; pass a null parent and false for a detached view,
     * since attachToParent true with a null parent throws at addView.
     */
    @NonNull
    public static CardItemBinding3 inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.card_item3, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemBinding3 bind(@NonNull View rootView) {
        String missingId;
        // The root is cast, not searched, because the child lookups never match the root itself; a
        // non-CardView root throws ClassCastException.
        CardView card = (CardView) rootView;
        // i holds the ID being searched, so the exception below names the first one absent, e.g.
        // divider when first_text exists but divider does not.
        int i = R.id.first_text;
        TextView title = ViewBindings.findChildViewById(rootView, R.id.first_text);
        if (title != null) {
            i = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider != null) {
                i = R.id.card_item3_subtitle;
                TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.card_item3_subtitle);
                if (subtitle != null) {
                    return new CardItemBinding3((CardView) rootView, card, title, divider, subtitle);
                }
            }
        }
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
