/*
 * Binds the survey_list layout: a RelativeLayout root with a RecyclerView, a SwipeRefreshLayout, a
 * loading overlay view, a loading text and a ProgressWheel. The inflate overloads produce the tree
 * and pass it to bind. bind resolves the five ids in order and fails on the first absent one.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the survey_list layout.
 */
public final class SurveyListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView surveyList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final View loadingOverlay;

  @NonNull
  public final TextView loadingText;

  /**
   * Typed as the third-party ProgressWheel, so the view under progress_bar must be that class or a
   * subclass.
   */
  @NonNull
  public final ProgressWheel progressBar;

  private SurveyListBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView surveyList,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull View loadingOverlay,
      @NonNull TextView loadingText, @NonNull ProgressWheel progressBar) {
    this.rootView = rootView;
    this.surveyList = surveyList;
    this.swipeRefresh = swipeRefresh;
    this.loadingOverlay = loadingOverlay;
    this.loadingText = loadingText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false whatever the argument, so the inflater returns the layout
    // root itself, which bind then casts.
    View root = inflater.inflate(R.layout.survey_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.survey_list;
      RecyclerView surveyList = ViewBindings.findChildViewById(rootView, id);
      if (surveyList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // Found by id at any depth below the root; the lookup does not depend on where the list sits
      // relative to the refresh layout.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Argument order follows the constructor: list, refresh layout, overlay, text, progress.
      return new SurveyListBinding((RelativeLayout) rootView, surveyList, swipeRefresh,
          loadingOverlay, loadingText, progressBar);
    }
    // With surveyList and swipeRefresh present but loading_overlay absent, the break leaves id at
    // R.id.loading_overlay and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
