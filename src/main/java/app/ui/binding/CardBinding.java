/*
 * Holds typed references to the views of the card layout, whose root is a CardView. inflate
 * inflates the layout unattached, optionally adds it to parent, and passes the root to bind. bind
 * resolves each required child in turn and returns a binding only if all are present. There is no
 * single-argument inflate, so callers always supply parent and attachToParent.
 */
package app.ui.binding;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class CardBinding implements ViewBinding {
    /**
     * Returned by getRoot; kept private so the root is reached only through that method.
     */
    private final CardView rootView;

    public final LinearLayout headerRow;

    public final TextView titleText;

    public final RelativeLayout contentLayout;

    public final AvatarView avatar;

    public final TextView nameText;

    public final RelativeLayout footerLayout;

    public final TextView subtitleText;

    /**
     * Typed as plain View, so any view class carrying R.id.card_divider is accepted.
     */
    public final View divider;

    public final TextView priceText;

    public final TextView statusText;

    private CardBinding(CardView rootView, LinearLayout headerRow, TextView titleText,
            RelativeLayout contentLayout, AvatarView avatar, TextView nameText,
            RelativeLayout footerLayout, TextView subtitleText, View divider, TextView priceText,
            TextView statusText) {
        this.rootView = rootView;
        this.headerRow = headerRow;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.avatar = avatar;
        this.nameText = nameText;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.priceText = priceText;
        this.statusText = statusText;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    public static CardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand with addView rather than by the inflater; with
        // attachToParent true, parent must not be null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * There are ten lookups in ascending id order, from R.id.card_header_row to R.id.card_status_text. The first
     * missing view ends the bind and is the one named in the exception.
     */
    public static CardBinding bind(View rootView) {
        // id always holds the last looked-up view so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.card_header_row;
            // findChildViewById returns the found view under the declared type, so a view with
            // this id but of another class makes the assignment throw ClassCastException instead
            // of taking the null path.
            LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
            if (headerRow == null) {
                break missingId;
            }

            id = R.id.card_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // BottomSheetBinding looks up the same id, R.id.container, as emptyLayout. Each binding
            // searches only below its own root, so the two do not clash.
            id = R.id.container;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.image;
            // AvatarView is only type-checked here; bind sets nothing on it.
            AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.first_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.card_subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.card_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.card_price_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.card_status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The root is cast to CardView only after all lookups succeed, so a missing child is
            // reported before a wrong root type raises ClassCastException.
            return new CardBinding((CardView) rootView, headerRow, titleText, contentLayout, avatar,
                    nameText, footerLayout, subtitleText, divider, priceText, statusText);
        }
        // getResourceName gives the full package:type/entry name of id for the message; e.g. a
        // missing R.id.card_divider stops the bind after seven successful lookups, and that is the
        // name reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
