/*
 * Wires the card_detail layout, rooted in a RelativeLayout, to typed fields for an action button,
 * two cards, an image, a divider and four text views. The one-argument inflate builds a detached
 * instance by delegating with a null parent; the three-argument form may attach it. Both end in
 * bind, which resolves nine children in order and throws, naming the first one absent. The footer
 * field is the root itself, so footer and getRoot return the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class CardDetailBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView image;

    @NonNull
    public final CardView secondaryCard;

    @NonNull
    public final TextView titleView;

    /**
     * Typed as plain View, so any view type with this ID satisfies the lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView detailOne;

    @NonNull
    public final TextView detailTwo;

    @NonNull
    public final RelativeLayout footer;

    private CardDetailBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
                              @NonNull CardView card, @NonNull ImageView image,
                              @NonNull CardView secondaryCard, @NonNull TextView titleView,
                              @NonNull View divider, @NonNull TextView subtitle,
                              @NonNull TextView detailOne, @NonNull TextView detailTwo,
                              @NonNull RelativeLayout footer) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.card = card;
        this.image = image;
        this.secondaryCard = secondaryCard;
        this.titleView = titleView;
        this.divider = divider;
        this.subtitle = subtitle;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.footer = footer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the inflater has no parent to derive layout parameters
        // from, and addView is never reached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Layout parameters come from parent when it is given, while attaching is done separately
        // below. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.card_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardDetailBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id set to the lookup that just failed, so the error below names the first
        // missing child in this order.
        missingId: {
            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The card field is bound to the view with ID container.
            id = R.id.container;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.pin_entry_icon;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.secondary_card;
            CardView secondaryCard = ViewBindings.findChildViewById(rootView, id);
            if (secondaryCard == null) {
                break missingId;
            }

            // titleView is bound to the view with ID timer, and subtitle below to the view with ID
            // error_text. Callers see only the field names.
            id = R.id.timer;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.error_text;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.detail_one;
            TextView detailOne = ViewBindings.findChildViewById(rootView, id);
            if (detailOne == null) {
                break missingId;
            }

            id = R.id.detail_two;
            TextView detailTwo = ViewBindings.findChildViewById(rootView, id);
            if (detailTwo == null) {
                break missingId;
            }

            // Cast only after all nine lookups pass, so any missing child is reported before a
            // wrong root type raises ClassCastException. footer and the root are one object.
            RelativeLayout footer = (RelativeLayout) rootView;

            return new CardDetailBinding((RelativeLayout) rootView, actionButton, card, image,
                    secondaryCard, titleView, divider, subtitle, detailOne, detailTwo, footer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown message carries the resource name of the ID that failed, not its number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
