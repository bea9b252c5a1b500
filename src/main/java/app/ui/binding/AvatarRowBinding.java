/*
 * Gives typed access to the avatar_row layout, whose root is a LinearLayout, through fields for
 * its circular avatar image and a RelativeLayout container. inflate creates the view tree and
 * defers to bind, which checks both children and throws if either is absent, so any binding
 * returned has non-null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;

public final class AvatarRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CircleImageView avatar;

    @NonNull
    public final RelativeLayout container;

    private AvatarRowBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView avatar,
                             @NonNull RelativeLayout container) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AvatarRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout parameters suited to
        // parent. addView then runs only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.avatar_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AvatarRowBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so on a break it names the view that was missing. The
        // image ID is checked first, then loading_layout.
        missingId: {
            id = R.id.image;
            CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            // The container field is bound to the view with ID loading_layout.
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The root cast comes after both lookups, so a missing child is reported before a root
            // of the wrong type could raise ClassCastException.
            return new AvatarRowBinding((LinearLayout) rootView, avatar, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
