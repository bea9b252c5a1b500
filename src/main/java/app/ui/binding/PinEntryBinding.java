/*
 * Gives typed access to the pin_entry layout, a RelativeLayout root whose descendants include a
 * card, an EditText, a PinView, several labels and several buttons. inflate creates the tree
 * without attaching it, optionally adds it to a parent, then calls bind. bind checks twenty-one
 * child IDs strictly in order, each lookup nested inside the previous one's success, and builds
 * the binding only when all are present. The first absent ID ends the search with a
 * NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import io.aida.plato.R;

public final class PinEntryBinding implements ViewBinding {
    /**
     * Returned by getRoot and set only in the constructor; bind supplies the same view it
     * searched.
     */
    private final RelativeLayout rootView;

    /**
     * Holds the CardView found under ID container; the constructor parameter is named cardView,
     * but the field is card.
     */
    @NonNull
    public final CardView card;

    /**
     * Bound to pin_entry_container, a separate ID from the container ID used for card.
     */
    @NonNull
    public final LinearLayout container;

    /**
     * Bound to the EditText with ID input; it is a different view from pinView.
     */
    @NonNull
    public final EditText input;

    @NonNull
    public final TextView title;

    /**
     * Bound to ID confirm_button, while the field named confirmButton is bound to
     * bottom_sheet_form_action_button; check the IDs, not the field names, when wiring click
     * handlers.
     */
    @NonNull
    public final Button submitButton;
    @NonNull
    public final LinearLayout buttonsRow;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ImageView icon;

    /**
     * Bound to ID frame_container and typed as a ConstraintLayout; a view of another type under
     * that ID fails on assignment with ClassCastException.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView caption;

    @NonNull
    public final TextView helper;

    @NonNull
    public final PinView pinView;

    /**
     * timer and resend are plain TextViews bound to the IDs timer and resend; nothing in this
     * class updates them.
     */
    @NonNull
    public final TextView timer;

    @NonNull
    public final TextView resend;

    @NonNull
    public final LinearLayout footerRow;

    /**
     * Bound to the divider ID, which CardItemBinding3 also reads; separatorBottom uses
     * separator_bottom instead.
     */
    @NonNull
    public final View separatorTop;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final View separatorBottom;

    /**
     * Bound to error_text, the last ID checked, so it is searched only if all twenty others are
     * present.
     */
    @NonNull
    public final TextView errorText;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private; bind is the only caller and passes views it has already null-checked. The argument
     * order in bind must match this list exactly, because many adjacent parameters share a type
     * and a swap would still compile.
     */
    private PinEntryBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardView, @NonNull LinearLayout container, @NonNull EditText input, @NonNull TextView title, @NonNull Button submitButton, @NonNull LinearLayout buttonsRow, @NonNull Button secondButton, @NonNull TextView subtitle, @NonNull ImageView icon, @NonNull ConstraintLayout contentLayout, @NonNull TextView caption, @NonNull TextView helper, @NonNull PinView pinView, @NonNull TextView timer, @NonNull TextView resend, @NonNull LinearLayout footerRow, @NonNull View separatorTop, @NonNull LinearLayout bottomRow, @NonNull Button confirmButton, @NonNull View separatorBottom, @NonNull TextView errorText) {
        this.rootView = rootView;
        this.card = cardView;
        this.container = container;
        this.input = input;
        this.title = title;
        this.submitButton = submitButton;
        this.buttonsRow = buttonsRow;
        this.secondButton = secondButton;
        this.subtitle = subtitle;
        this.icon = icon;
        this.contentLayout = contentLayout;
        this.caption = caption;
        this.helper = helper;
        this.pinView = pinView;
        this.timer = timer;
        this.resend = resend;
        this.footerRow = footerRow;
        this.separatorTop = separatorTop;
        this.bottomRow = bottomRow;
        this.confirmButton = confirmButton;
        this.separatorBottom = separatorBottom;
        this.errorText = errorText;
    }

    @NonNull
    public static PinEntryBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Overload for a detached view; it forwards a null parent and false, so addView is never
        // reached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static PinEntryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The flag is not passed to inflate; it is applied by the explicit addView below, and the
        // parent, if present, still supplies the root's layout params.
        View root = layoutInflater.inflate(R.layout.pin_entry, parent, false);
        // A true flag with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static PinEntryBinding bind(@NonNull View rootView) {
        String missingId;
        // i is reassigned before each lookup, so on failure it names the ID that returned null;
        // e.g. with everything up to timer present but resend absent, the message names resend,
        // and the six IDs after it are never searched.
        int i = R.id.container;
        CardView cardView = ViewBindings.findChildViewById(rootView, R.id.container);
        if (cardView != null) {
            i = R.id.pin_entry_container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.pin_entry_container);
            if (container != null) {
                i = R.id.input;
                EditText input = ViewBindings.findChildViewById(rootView, R.id.input);
                if (input != null) {
                    i = R.id.pin_entry_title;
                    TextView title = ViewBindings.findChildViewById(rootView, R.id.pin_entry_title);
                    if (title != null) {
                        i = R.id.confirm_button;
                        Button submitButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
                        if (submitButton != null) {
                            i = R.id.buttons_row;
                            LinearLayout buttonsRow = ViewBindings.findChildViewById(rootView, R.id.buttons_row);
                            if (buttonsRow != null) {
                                i = R.id.second_button;
                                Button secondButton = ViewBindings.findChildViewById(rootView, R.id.second_button);
                                if (secondButton != null) {
                                    i = R.id.pin_entry_subtitle;
                                    TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.pin_entry_subtitle);
                                    if (subtitle != null) {
                                        i = R.id.pin_entry_icon;
                                        ImageView icon = ViewBindings.findChildViewById(rootView, R.id.pin_entry_icon);
                                        if (icon != null) {
                                            i = R.id.frame_container;
                                            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.frame_container);
                                            if (contentLayout != null) {
                                                i = R.id.caption;
                                                TextView caption = ViewBindings.findChildViewById(rootView, R.id.caption);
                                                if (caption != null) {
                                                    i = R.id.helper;
                                                    TextView helper = ViewBindings.findChildViewById(rootView, R.id.helper);
                                                    if (helper != null) {
                                                        i = R.id.pin_view;
                                                        // Typed as PinView; if the view under pin_view is
                                                        // another class, the assignment throws
                                                        // ClassCastException rather than the absent-view
                                                        // error.
                                                        PinView pinView = ViewBindings.findChildViewById(rootView, R.id.pin_view);
                                                        if (pinView != null) {
                                                            i = R.id.timer;
                                                            TextView timer = ViewBindings.findChildViewById(rootView, R.id.timer);
                                                            if (timer != null) {
                                                                i = R.id.resend;
                                                                TextView resend = ViewBindings.findChildViewById(rootView, R.id.resend);
                                                                if (resend != null) {
                                                                    i = R.id.pin_entry_footer_row;
                                                                    LinearLayout footerRow = ViewBindings.findChildViewById(rootView, R.id.pin_entry_footer_row);
                                                                    if (footerRow != null) {
                                                                        i = R.id.divider;
                                                                        View separatorTop = ViewBindings.findChildViewById(rootView, R.id.divider);
                                                                        if (separatorTop != null) {
                                                                            i = R.id.bottom_row;
                                                                            LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, R.id.bottom_row);
                                                                            if (bottomRow != null) {
                                                                                i = R.id.bottom_sheet_form_action_button;
                                                                                Button confirmButton = ViewBindings.findChildViewById(rootView, R.id.bottom_sheet_form_action_button);
                                                                                if (confirmButton != null) {
                                                                                    i = R.id.separator_bottom;
                                                                                    View separatorBottom = ViewBindings.findChildViewById(rootView, R.id.separator_bottom);
                                                                                    if (separatorBottom != null) {
                                                                                        i = R.id.error_text;
                                                                                        TextView errorText = ViewBindings.findChildViewById(rootView, R.id.error_text);
                                                                                        if (errorText != null) {
                                                                                            // Reached only when all twenty-one lookups
                                                                                            // succeeded; the argument order mirrors the
                                                                                            // constructor, and the RelativeLayout cast throws
                                                                                            // ClassCastException for another root type.
                                                                                            return new PinEntryBinding((RelativeLayout) rootView, cardView, container, input, title, submitButton, buttonsRow, secondButton, subtitle, icon, contentLayout, caption, helper, pinView, timer, resend, footerRow, separatorTop, bottomRow, confirmButton, separatorBottom, errorText);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Resolves the failing integer ID to its package:id/name form for the exception message.
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
