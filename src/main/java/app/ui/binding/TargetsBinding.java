/*
 * Binds the targets layout, which has a RelativeLayout root holding a loading container, a
 * ProgressWheel, a RecyclerView and a title TextView. inflate creates the view tree and hands it
 * to bind. bind requires all four children by ID, in the order loading container, progress bar,
 * list, title. It throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the targets layout.
 */
public final class TargetsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View loadingContainer;

  @NonNull
  public final ProgressWheel progressBar;

  @NonNull
  public final RecyclerView subordinatesTargetAchList;

  @NonNull
  public final TextView reporteesTitle;

  private TargetsBinding(@NonNull RelativeLayout rootView, @NonNull View loadingContainer,
      @NonNull ProgressWheel progressBar, @NonNull RecyclerView subordinatesTargetAchList,
      @NonNull TextView reporteesTitle) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.progressBar = progressBar;
    this.subordinatesTargetAchList = subordinatesTargetAchList;
    this.reporteesTitle = reporteesTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload always passes a null parent with attachToParent false, so the addView branch
    // is never taken from here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is attached only on request. With attachToParent true, a null parent would
    // fail at addView.
    View root = inflater.inflate(R.layout.targets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups stop at the first missing child. For example, a layout lacking progress_bar leaves
    // id at R.id.progress_bar, the exception below reports it, and the list and title are never
    // searched.
    missingId: {
      id = R.id.loading_container;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subordinates_target_ach_list;
      RecyclerView subordinatesTargetAchList = ViewBindings.findChildViewById(rootView, id);
      if (subordinatesTargetAchList == null) {
        break missingId;
      }

      id = R.id.reportees_title;
      TextView reporteesTitle = ViewBindings.findChildViewById(rootView, id);
      if (reporteesTitle == null) {
        break missingId;
      }

      // Reached only when none of the four lookups returned null. The root cast here can still
      // fail if the layout's root is not a RelativeLayout.
      return new TargetsBinding((RelativeLayout) rootView, loadingContainer, progressBar,
          subordinatesTargetAchList, reporteesTitle);
    }
    // The resource name replaces the bare integer in the message, so a missing reportees_title is
    // reported by that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
