/*
 * Holds typed references to the views of the bottom_sheet layout, whose root is a
 * BottomSheetLayout. Either inflate overload inflates the layout and hands the root to bind. bind
 * looks up each required child by id and builds the binding only when every one is found;
 * otherwise it throws, naming the first id not found. All fields are final and set once, so a
 * binding always reflects one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.R;

public final class BottomSheetBinding implements ViewBinding {
    private final BottomSheetLayout rootView;

    public final LinearLayout contentLayout;

    /**
     * Same object as rootView: bind fills it by casting the root, not by a child lookup.
     */
    public final BottomSheetLayout bottomSheet;

    public final RelativeLayout emptyLayout;

    public final RecyclerView itemList;

    public final RelativeLayout footerLayout;

    public final Button actionButton;

    private BottomSheetBinding(BottomSheetLayout rootView, LinearLayout contentLayout,
            BottomSheetLayout bottomSheet, RelativeLayout emptyLayout, RecyclerView itemList,
            RelativeLayout footerLayout, Button actionButton) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.bottomSheet = bottomSheet;
        this.emptyLayout = emptyLayout;
        this.itemList = itemList;
        this.footerLayout = footerLayout;
        this.actionButton = actionButton;
    }

    @Override
    public BottomSheetLayout getRoot() {
        return rootView;
    }

    public static BottomSheetBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params for the root, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static BottomSheetBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false is always passed so the inflater only uses parent for layout params; attaching is
        // done by addView below. attachToParent true needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BottomSheetBinding bind(View rootView) {
        // id always holds the last looked-up view so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.empty_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The cast runs after the first lookup, so a root that is not a BottomSheetLayout
            // throws ClassCastException only once R.id.empty_layout was found.
            BottomSheetLayout bottomSheet = (BottomSheetLayout) rootView;

            id = R.id.container;
            RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.type_layout;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new BottomSheetBinding((BottomSheetLayout) rootView, contentLayout, bottomSheet,
                    emptyLayout, itemList, footerLayout, actionButton);
        }
        // Reached only by a break, and id names the view that failed; e.g. if the first two
        // lookups succeed and R.id.recycler_view returns null, that name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
