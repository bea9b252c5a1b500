/*
 * Holds typed references to the cover_scroll layout, whose root is a RelativeLayout. inflate
 * produces the view tree unattached and, if asked, adds it to a parent before passing it to bind.
 * bind searches twelve child IDs one after another, each nested inside the success of the previous
 * one, and builds the binding only when all are present. Otherwise it reports the first absent ID
 * through a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.components.aspectviews.CoverImageView;

import io.aida.plato.R;

public final class CoverScrollBinding implements ViewBinding {
    /**
     * Returned by getRoot; unlike the other fields, it is not searched for but only cast in bind.
     */
    private final RelativeLayout rootView;

    @NonNull
    public final CoverImageView coverImage;

    @NonNull
    public final CardView cardTop;

    @NonNull
    public final CardView cardBottom;

    /**
     * Bound to the Button with ID share_button.
     */
    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final RelativeLayout middleLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView textLeft;

    /**
     * Bound to the view with ID label; FabCardBinding also reads the label ID, so renaming that ID
     * affects both bindings.
     */
    @NonNull
    public final TextView textRight;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    private CoverScrollBinding(@NonNull RelativeLayout rootView, @NonNull CoverImageView coverImage, @NonNull CardView cardTop, @NonNull CardView cardBottom, @NonNull Button actionButton, @NonNull TextView titleText, @NonNull ImageView imageIcon, @NonNull RelativeLayout middleLayout, @NonNull TextView subtitleText, @NonNull ConstraintLayout constraintLayout, @NonNull ScrollView scrollView, @NonNull TextView textLeft, @NonNull TextView textRight) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.cardTop = cardTop;
        this.cardBottom = cardBottom;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.imageIcon = imageIcon;
        this.middleLayout = middleLayout;
        this.subtitleText = subtitleText;
        this.constraintLayout = constraintLayout;
        this.scrollView = scrollView;
        this.textLeft = textLeft;
        this.textRight = textRight;
    }

    @NonNull
    public static CoverScrollBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Convenience overload for a detached view with no parent layout params; addView is never
        // reached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CoverScrollBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false whatever the flag says; the flag is honoured by the
        // addView below, which requires a non-null parent.
        View root = layoutInflater.inflate(R.layout.cover_scroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoverScrollBinding bind(@NonNull View rootView) {
        String missingId;
        // i is overwritten before each lookup, so after a null result it still names the ID that
        // failed; e.g. if scroll_view is absent, i is scroll_view and text_left and label are
        // never searched.
        int i = R.id.cover_image;
        CoverImageView coverImage = ViewBindings.findChildViewById(rootView, R.id.cover_image);
        if (coverImage != null) {
            i = R.id.card_top;
            CardView cardTop = ViewBindings.findChildViewById(rootView, R.id.card_top);
            if (cardTop != null) {
                i = R.id.card_bottom;
                CardView cardBottom = ViewBindings.findChildViewById(rootView, R.id.card_bottom);
                if (cardBottom != null) {
                    i = R.id.share_button;
                    Button actionButton = ViewBindings.findChildViewById(rootView, R.id.share_button);
                    if (actionButton != null) {
                        i = R.id.cover_scroll_title_text;
                        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.cover_scroll_title_text);
                        if (titleText != null) {
                            i = R.id.image_icon;
                            ImageView imageIcon = ViewBindings.findChildViewById(rootView, R.id.image_icon);
                            if (imageIcon != null) {
                                i = R.id.middle_layout;
                                RelativeLayout middleLayout = ViewBindings.findChildViewById(rootView, R.id.middle_layout);
                                if (middleLayout != null) {
                                    i = R.id.cover_scroll_subtitle_text;
                                    TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.cover_scroll_subtitle_text);
                                    if (subtitleText != null) {
                                        // Nested views such as these are found from the root like
                                        // every other view, because each child's whole subtree is
                                        // searched, so their depth in the layout does not matter
                                        // here.
                                        i = R.id.constraint_layout;
                                        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, R.id.constraint_layout);
                                        if (constraintLayout != null) {
                                            i = R.id.scroll_view;
                                            ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scroll_view);
                                            if (scrollView != null) {
                                                i = R.id.text_left;
                                                TextView textLeft = ViewBindings.findChildViewById(rootView, R.id.text_left);
                                                if (textLeft != null) {
                                                    i = R.id.label;
                                                    TextView textRight = ViewBindings.findChildViewById(rootView, R.id.label);
                                                    if (textRight != null) {
                                                        // Reached only after all twelve lookups returned
                                                        // non-null; the root cast throws ClassCastException
                                                        // if the inflated root is not a RelativeLayout.
                                                        return new CoverScrollBinding((RelativeLayout) rootView, coverImage, cardTop, cardBottom, actionButton, titleText, imageIcon, middleLayout, subtitleText, constraintLayout, scrollView, textLeft, textRight);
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
        // getResourceName turns the integer ID into its full package:id/name form, so the message
        // is readable.
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
