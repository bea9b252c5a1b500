/*
 * Wraps an inflated bottom_sheet_list layout whose root is a BottomSheetLayout, and exposes its
 * progress bar and list as fields. Either inflate method inflates the layout and hands the root to
 * bind, which checks the two children in a fixed order and throws a NullPointerException naming
 * the first one that is absent. The root is stored twice: once for getRoot and once as
 * bottomSheet.
 */
package app.ui.binding;

import io.aida.plato.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class BottomSheetListBinding implements ViewBinding {
  @NonNull
  private final BottomSheetLayout rootView;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BottomSheetLayout bottomSheet;

  private BottomSheetListBinding(@NonNull BottomSheetLayout rootView,
      @NonNull MaterialProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull BottomSheetLayout bottomSheet) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.bottomSheet = bottomSheet;
  }

  @Override
  @NonNull
  public BottomSheetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root receives no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a BottomSheetLayout throws
      // ClassCastException before either child is checked.
      BottomSheetLayout bottomSheet = (BottomSheetLayout) rootView;

      id = R.id.progress_bar;
      // findChildViewById returns null when no view with this id is found. Its generic result is
      // assigned straight to the declared type, so a view of another class fails here with
      // ClassCastException instead of the missing-view message.
      MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      return new BottomSheetListBinding((BottomSheetLayout) rootView, progressBar, recyclerView,
          bottomSheet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
