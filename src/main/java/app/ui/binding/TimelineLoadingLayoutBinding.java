/*
 * Binds the timeline_loading_layout layout, exposing its progress wheel and loading text as typed
 * fields alongside the RelativeLayout root. inflate creates the views and delegates to bind, which
 * resolves both children by id and throws if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the timeline_loading_layout layout.
 */
public final class TimelineLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The generic findChildViewById result is cast to this declared type on assignment. A view of
   * another class under progress_bar therefore fails with ClassCastException, not with the
   * missing-view message.
   */
  @NonNull
  public final ProgressWheel progressBar;

  @NonNull
  public final TextView loadingText;

  private TimelineLoadingLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressWheel progressBar, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be generated; attaching is done separately so
    // the returned view is the layout root.
    View root = inflater.inflate(R.layout.timeline_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineLoadingLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run progress_bar, then loading_text. If both are absent, the exception names only
    // progress_bar.
    missingId: {
      id = R.id.progress_bar;
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout.
      return new TimelineLoadingLayoutBinding((RelativeLayout) rootView, progressBar, loadingText);
    }
    // The id left set at the break is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
