/*
 * Wraps the cover_card2 layout: inflate creates the RelativeLayout root, and bind looks up the
 * media card and its cover image. bind constructs the binding only if both are found, and
 * otherwise throws a NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.components.aspectviews.CoverImageView;

import io.aida.plato.R;

public final class CoverCardBinding2 implements ViewBinding {
    private final RelativeLayout rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final CoverImageView coverImage;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    private CoverCardBinding2(@NonNull RelativeLayout rootView, @NonNull CardView card, @NonNull CoverImageView coverImage) {
        this.rootView = rootView;
        this.card = card;
        this.coverImage = coverImage;
    }

    @NonNull
    public static CoverCardBinding2 inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CoverCardBinding2 inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds to the parent afterwards, so until then the
        // parent only supplies layout params; a true flag with a null parent fails at addView.
        View root = layoutInflater.inflate(R.layout.cover_card2, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoverCardBinding2 bind(@NonNull View rootView) {
        String missingId;
        // Lookups run in the order media_card, then video_post2_cover; i ends on whichever
        // returned null first, and the error message reports that ID.
        int i = R.id.media_card;
        CardView card = ViewBindings.findChildViewById(rootView, R.id.media_card);
        if (card != null) {
            i = R.id.video_post2_cover;
            CoverImageView coverImage = ViewBindings.findChildViewById(rootView, R.id.video_post2_cover);
            if (coverImage != null) {
                // The root cast assumes a RelativeLayout; another root type throws
                // ClassCastException, even after both lookups succeed.
                return new CoverCardBinding2((RelativeLayout) rootView, card, coverImage);
            }
        }
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
