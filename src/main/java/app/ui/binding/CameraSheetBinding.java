/*
 * Maps the camera_sheet layout to typed final fields: a bottom sheet holding a camera preview,
 * header, footer, controls, a list, a bottom bar, a progress bar and two circular images. inflate
 * creates the tree and passes its root to bind. bind looks up twelve children in a fixed order,
 * stops at the first missing one and throws with that ID's resource name. The root is a
 * BottomSheetLayout exposed both through getRoot and through the sheet field, so the two always
 * refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.otaliastudios.cameraview.CameraView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;

public final class CameraSheetBinding implements ViewBinding {
    @NonNull
    private final BottomSheetLayout rootView;

    @NonNull
    public final RelativeLayout header;

    @NonNull
    public final RelativeLayout footer;

    /**
     * Same object as the root returned by getRoot; it is taken by casting the root, not by an ID
     * lookup.
     */
    @NonNull
    public final BottomSheetLayout sheet;

    @NonNull
    public final CameraView cameraView;

    @NonNull
    public final RelativeLayout controls;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final CircleImageView avatar;

    @NonNull
    public final CircleImageView thumbnail;

    private CameraSheetBinding(@NonNull BottomSheetLayout rootView, @NonNull RelativeLayout header,
                               @NonNull RelativeLayout footer, @NonNull BottomSheetLayout sheet,
                               @NonNull CameraView cameraView, @NonNull RelativeLayout controls,
                               @NonNull RelativeLayout container, @NonNull ImageView icon,
                               @NonNull TextView title, @NonNull RecyclerView list,
                               @NonNull LinearLayout bottomBar, @NonNull ProgressBar progress,
                               @NonNull CircleImageView avatar, @NonNull CircleImageView thumbnail) {
        this.rootView = rootView;
        this.header = header;
        this.footer = footer;
        this.sheet = sheet;
        this.cameraView = cameraView;
        this.controls = controls;
        this.container = container;
        this.icon = icon;
        this.title = title;
        this.list = list;
        this.bottomBar = bottomBar;
        this.progress = progress;
        this.avatar = avatar;
        this.thumbnail = thumbnail;
    }

    @Override
    @NonNull
    public BottomSheetLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The inflater takes layout parameters from parent when one is given, while attaching is
        // done separately below. A true attachToParent therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.camera_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraSheetBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block gathers every required view. Each break skips the constructor and
        // reaches the throw with id still set to the lookup that failed.
        missingId: {
            id = R.id.camera_sheet_header;
            RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // The footer field is bound to the view with ID empty_layout, so code using footer
            // acts on that view.
            id = R.id.empty_layout;
            RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // The cast sits between lookups. If header or footer is missing, that error is
            // reported first; otherwise a root that is not a BottomSheetLayout throws
            // ClassCastException here, before the camera view is checked.
            BottomSheetLayout sheet = (BottomSheetLayout) rootView;

            id = R.id.camera_view;
            CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
            if (cameraView == null) {
                break missingId;
            }

            id = R.id.controls;
            RelativeLayout controls = ViewBindings.findChildViewById(rootView, id);
            if (controls == null) {
                break missingId;
            }

            id = R.id.container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.camera_sheet_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.camera_sheet_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            // recycler_view is also looked up by ProgressListBinding2. The search is scoped to
            // this root, so only a RecyclerView inside this sheet is matched.
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.camera_sheet_bottom_bar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.camera_sheet_progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.camera_sheet_avatar;
            CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.camera_sheet_thumbnail;
            CircleImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded, so each argument is non-null, matching the
            // @NonNull fields.
            return new CameraSheetBinding((BottomSheetLayout) rootView, header, footer, sheet,
                    cameraView, controls, container, icon, title, list, bottomBar, progress, avatar,
                    thumbnail);
        }
        // getResourceName turns the numeric ID into its package, type and entry name, so the
        // message shows a readable ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
