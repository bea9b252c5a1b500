/*
 * Binds the fab_card layout to typed fields: inflate inflates it unattached, adds it to a parent
 * when requested, and passes the root to bind. bind requires eight child views, found in a fixed
 * order. An absent one stops the search and raises a NullPointerException carrying that view's
 * resource name. The RelativeLayout root is reached only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

import io.aida.plato.R;

public final class FabCardBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Bound to the ID fab and typed as the app's own FloatingActionButton, so a view of another
     * class under that ID fails on assignment with ClassCastException.
     */
    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final ImageView image;

    /**
     * Bound to the view with ID main_screen_button, read as a TextView.
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Bound to ID label, the same ID that CoverScrollBinding reads as textRight.
     */
    @NonNull
    public final TextView label;

    @NonNull
    public final LinearLayout container;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    private FabCardBinding(@NonNull RelativeLayout rootView, @NonNull FloatingActionButton fab, @NonNull ImageView image, @NonNull TextView title, @NonNull TextView subtitle, @NonNull CardView cardView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView label, @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.fab = fab;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.cardView = cardView;
        this.swipeRefresh = swipeRefresh;
        this.label = label;
        this.container = container;
    }

    /**
     * The only inflate here; attachToParent true needs a non-null parent, because addView is
     * called on it.
     */
    @NonNull
    public static FabCardBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.fab_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static FabCardBinding bind(@NonNull View rootView) {
        String missingId;
        // i records the ID being searched; e.g. if fab_card_subtitle is absent, the lookups for
        // fab, fab_card_image and main_screen_button have passed, and the error names
        // fab_card_subtitle.
        int i = R.id.fab;
        FloatingActionButton fab = ViewBindings.findChildViewById(rootView, R.id.fab);
        if (fab != null) {
            i = R.id.fab_card_image;
            ImageView image = ViewBindings.findChildViewById(rootView, R.id.fab_card_image);
            if (image != null) {
                i = R.id.main_screen_button;
                TextView title = ViewBindings.findChildViewById(rootView, R.id.main_screen_button);
                if (title != null) {
                    i = R.id.fab_card_subtitle;
                    TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.fab_card_subtitle);
                    if (subtitle != null) {
                        i = R.id.fab_card_card_view;
                        CardView cardView = ViewBindings.findChildViewById(rootView, R.id.fab_card_card_view);
                        if (cardView != null) {
                            i = R.id.swipe_refresh;
                            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh);
                            if (swipeRefresh != null) {
                                i = R.id.label;
                                TextView label = ViewBindings.findChildViewById(rootView, R.id.label);
                                if (label != null) {
                                    i = R.id.fab_card_container;
                                    LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.fab_card_container);
                                    if (container != null) {
                                        // The RelativeLayout cast happens only after all eight
                                        // lookups succeed, so a wrong root type surfaces as
                                        // ClassCastException rather than as the absent-view error.
                                        return new FabCardBinding((RelativeLayout) rootView, fab, image, title, subtitle, cardView, swipeRefresh, label, container);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
