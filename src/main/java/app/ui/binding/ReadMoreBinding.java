/*
 * Maps the read_more layout, a LinearLayout root, to a title TextView, a divider and a
 * ReadMoreTextView. inflate builds the tree unattached, adds it to a parent when asked, and calls
 * bind. bind looks up the three IDs in order and throws a NullPointerException naming the first
 * one absent.
 */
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

import io.aida.plato.R;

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

    /**
     * The only inflate overload; callers wanting a detached view pass null and false, since a true
     * flag needs a non-null parent for addView.
     */
    @NonNull
    public static ReadMoreBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.read_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadMoreBinding bind(@NonNull View rootView) {
        String missingId;
        // E.g. if read_more_divider is absent, i still holds it when the search stops, and
        // read_more_text is never looked up.
        int i = R.id.read_more_title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.read_more_title_text);
        if (titleText != null) {
            i = R.id.read_more_divider;
            View divider = ViewBindings.findChildViewById(rootView, R.id.read_more_divider);
            if (divider != null) {
                i = R.id.read_more_text;
                ReadMoreTextView readMoreText = ViewBindings.findChildViewById(rootView, R.id.read_more_text);
                if (readMoreText != null) {
                    // The root is cast only after all three lookups pass; a non-LinearLayout root
                    // throws ClassCastException.
                    return new ReadMoreBinding((LinearLayout) rootView, titleText, divider, readMoreText);
                }
            }
        }
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
