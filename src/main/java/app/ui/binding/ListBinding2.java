/*
 * Holds typed references to the views of the list2 layout, whose root is a FrameLayout. The
 * inflate overloads inflate the layout without attaching it, add it to parent only when asked, and
 * pass the root to bind. bind resolves the required children in a fixed order and throws, naming
 * the first one not found. frame and getRoot both yield the same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class ListBinding2 implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout headerRow;

    public final RelativeLayout contentLayout;

    public final TextView titleText;

    public final LinearLayout footerRow;

    public final RecyclerView itemList;

    /**
     * Not a child view: bind sets it to the root cast to FrameLayout, the same object as rootView.
     */
    public final FrameLayout frame;

    public final ImageView iconImage;

    public final View divider;

    private ListBinding2(FrameLayout rootView, LinearLayout headerRow,
            RelativeLayout contentLayout, TextView titleText, LinearLayout footerRow,
            RecyclerView itemList, FrameLayout frame, ImageView iconImage, View divider) {
        this.rootView = rootView;
        this.headerRow = headerRow;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.footerRow = footerRow;
        this.itemList = itemList;
        this.frame = frame;
        this.iconImage = iconImage;
        this.divider = divider;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ListBinding2 inflate(LayoutInflater inflater) {
        // With no parent the root gets no layout params from a parent and is left detached.
        return inflate(inflater, null, false);
    }

    public static ListBinding2 inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; addView below does it when attachToParent is
        // true, which then needs a non-null parent or throws NullPointerException.
        View root = inflater.inflate(R.layout.list2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListBinding2 bind(View rootView) {
        // id always holds the last looked-up view so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.header_row;
            LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
            if (headerRow == null) {
                break missingId;
            }

            id = R.id.content_layout;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.footer_row;
            LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
            if (footerRow == null) {
                break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            // This cast follows five lookups, so a non-FrameLayout root holding those five
            // children throws ClassCastException here rather than a missing-view exception; a root
            // that is not a ViewGroup fails earlier, since the first lookup returns null.
            FrameLayout frame = (FrameLayout) rootView;

            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.list2_divider;
            // Typed as plain View, so any view class carrying R.id.list2_divider passes.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            return new ListBinding2((FrameLayout) rootView, headerRow, contentLayout, titleText,
                    footerRow, itemList, frame, iconImage, divider);
        }
        // E.g. if R.id.icon_image is absent, five lookups and the root cast have succeeded, and
        // the message carries that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
