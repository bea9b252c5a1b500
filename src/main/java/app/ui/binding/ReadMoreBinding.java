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

import io.aida.plato.utils.ReadMoreTextView;

/**
 * Holds the three required child views of a layout with a LinearLayout root. An instance exists
 * only after all three are found.
 */
public final class ReadMoreBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final ReadMoreTextView readMoreText;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private ReadMoreBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull View divider, @NonNull ReadMoreTextView readMoreText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.divider = divider;
        this.readMoreText = readMoreText;
    }

    @NonNull
    public static ReadMoreBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the new root. When attachToParent is true, parent must be
        // non-null.
        View root = layoutInflater.inflate(2131558994, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadMoreBinding bind(@NonNull View rootView) {
        String missingId;
        // i names the first missing view in the failure message. Later lookups are skipped.
        int i = 2131364389;
        TextView titleText = ViewBindings.findChildViewById(rootView, 2131364389);
        if (titleText != null) {
            i = 2131364390;
            View divider = ViewBindings.findChildViewById(rootView, 2131364390);
            if (divider != null) {
                i = 2131364391;
                ReadMoreTextView readMoreText = ViewBindings.findChildViewById(rootView, 2131364391);
                if (readMoreText != null) {
                    // A root that is not a LinearLayout fails here with a ClassCastException.
                    return new ReadMoreBinding((LinearLayout) rootView, titleText, divider, readMoreText);
                }
            }
        }
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
