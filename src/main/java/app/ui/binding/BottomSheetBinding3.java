/*
 * Holds typed references to the views of the bottom_sheet3 layout so callers can reach them
 * without their own lookups. inflate builds the view tree from that layout and hands it to bind,
 * which looks up the required IDs in a fixed order. bind constructs the binding only when every
 * one is found; the first absent ID ends the search with a NullPointerException naming that
 * resource. The root is itself a BottomSheetLayout, reachable through both getRoot and the sheet
 * field, and two panels are exposed twice under different field names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.R;

public final class BottomSheetBinding3 implements ViewBinding {
    /**
     * Backing field for getRoot; bind fills it with the same object as sheet, so both give the
     * inflated root.
     */
    private final BottomSheetLayout rootView;

    /**
     * The root view itself, cast rather than looked up, because findChildViewById searches only
     * the root's descendants.
     */
    @NonNull
    public final BottomSheetLayout sheet;

    /**
     * Bound to the view with ID camera_button; iconSecond and iconThird follow as cancel_button
     * and save_button.
     */
    @NonNull
    public final ImageView iconFirst;

    @NonNull
    public final ImageView iconSecond;

    @NonNull
    public final ImageView iconThird;

    /**
     * Bound to idle_panel; editContainer holds the same reference.
     */
    @NonNull
    public final RelativeLayout layoutA;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final ImageView iconFourth;

    /**
     * Bound to recording_panel; recordingContainer holds the same reference.
     */
    @NonNull
    public final RelativeLayout layoutB;

    @NonNull
    public final ImageView iconFifth;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final LinearLayout footer;

    /**
     * The same view as layoutA: the panel holding the note input, shown while not recording.
     */
    @NonNull
    public final RelativeLayout editContainer;

    /**
     * The same view as layoutB: the panel shown while audio is being recorded.
     */
    @NonNull
    public final RelativeLayout recordingContainer;

    @Override
    @NonNull
    public BottomSheetLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private so instances come only from bind, which has already null-checked every argument. The
     * last two assignments alias layoutA and layoutB, so a change made through either name affects
     * the same view.
     */
    private BottomSheetBinding3(@NonNull BottomSheetLayout rootView, @NonNull BottomSheetLayout sheet, @NonNull ImageView iconFirst, @NonNull ImageView iconSecond, @NonNull ImageView iconThird, @NonNull RelativeLayout layoutA, @NonNull RecyclerView recycler, @NonNull ImageView iconFourth, @NonNull RelativeLayout layoutB, @NonNull ImageView iconFifth, @NonNull EditText searchInput, @NonNull LinearLayout footer) {
        this.rootView = rootView;
        this.sheet = sheet;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.layoutA = layoutA;
        this.recycler = recycler;
        this.iconFourth = iconFourth;
        this.layoutB = layoutB;
        this.iconFifth = iconFifth;
        this.searchInput = searchInput;
        this.footer = footer;
        this.editContainer = layoutA;
        this.recordingContainer = layoutB;
    }

    @NonNull
    public static BottomSheetBinding3 inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static BottomSheetBinding3 inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The flag is not passed to inflate; it is applied by the explicit addView below, so bind
        // sees the same root either way, and a non-null parent still supplies the root's layout
        // params.
        View root = layoutInflater.inflate(R.layout.bottom_sheet3, parent, false);
        // With attachToParent true the parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetBinding3 bind(@NonNull View rootView) {
        // i is set to each ID just before it is searched, so when a lookup returns null the error
        // names that first absent view rather than a later one.
        String missingId;
        // Throws ClassCastException if the given root is not a BottomSheetLayout; nothing checks
        // the type first.
        BottomSheetLayout sheet = (BottomSheetLayout) rootView;
        int i = R.id.camera_button;
        ImageView iconFirst = ViewBindings.findChildViewById(rootView, R.id.camera_button);
        if (iconFirst != null) {
            i = R.id.cancel_button;
            ImageView iconSecond = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
            if (iconSecond != null) {
                i = R.id.save_button;
                ImageView iconThird = ViewBindings.findChildViewById(rootView, R.id.save_button);
                if (iconThird != null) {
                    i = R.id.idle_panel;
                    RelativeLayout layoutA = ViewBindings.findChildViewById(rootView, R.id.idle_panel);
                    if (layoutA != null) {
                        i = R.id.recycler_view;
                        RecyclerView recycler = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
                        if (recycler != null) {
                            i = R.id.audio_button;
                            ImageView iconFourth = ViewBindings.findChildViewById(rootView, R.id.audio_button);
                            if (iconFourth != null) {
                                i = R.id.recording_panel;
                                RelativeLayout layoutB = ViewBindings.findChildViewById(rootView, R.id.recording_panel);
                                if (layoutB != null) {
                                    i = R.id.icon_fifth;
                                    ImageView iconFifth = ViewBindings.findChildViewById(rootView, R.id.icon_fifth);
                                    if (iconFifth != null) {
                                        i = R.id.note_input;
                                        EditText searchInput = ViewBindings.findChildViewById(rootView, R.id.note_input);
                                        if (searchInput != null) {
                                            i = R.id.bottom_sheet3_footer;
                                            LinearLayout footer = ViewBindings.findChildViewById(rootView, R.id.bottom_sheet3_footer);
                                            if (footer != null) {
                                                // Reached only when all ten lookups succeeded;
                                                // rootView is cast again for the root field, the
                                                // same object as sheet.
                                                return new BottomSheetBinding3((BottomSheetLayout) rootView, sheet, iconFirst, iconSecond, iconThird, layoutA, recycler, iconFourth, layoutB, iconFifth, searchInput, footer);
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
        // Example: if camera_button and cancel_button exist but save_button does not, i still
        // holds save_button here, and the message ends with its full package:id/name resource
        // name.
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
