/*
 * Binds the tabbed_pager layout: an app bar, progress bar, pager, list and tab strip under a
 * RelativeLayout root. inflate creates the tree and hands it to bind, which finds the five
 * children in order and passes them to the constructor. The constructor's parameter names differ
 * from the public field names: loadingIndicator becomes loadingBar, recyclerView becomes list, and
 * tabLayout becomes tabs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.aida.plato.components.fragments.TabViewPager;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class TabbedPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Filled from R.id.loading_indicator.
   */
  @NonNull
  public final MaterialProgressBar loadingBar;

  @NonNull
  public final TabViewPager pager;

  /**
   * Filled from R.id.tabbed_pager_recycler_view.
   */
  @NonNull
  public final RecyclerView list;

  /**
   * Filled from R.id.grid_view and cast to TabLayout. A view of another class under that id makes
   * bind throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final TabLayout tabs;

  /**
   * Only bind calls this. The renamed parameters are assigned to fields of different names below,
   * so a mismatch in argument order would not be caught by naming alone.
   */
  private TabbedPagerBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialProgressBar loadingIndicator, @NonNull TabViewPager pager,
      @NonNull RecyclerView recyclerView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.loadingBar = loadingIndicator;
    this.pager = pager;
    this.list = recyclerView;
    this.tabs = tabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true, it must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.tabbed_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabbedPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first missing id wins: if app_bar and pager are both absent, the message names
      // app_bar.
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      MaterialProgressBar loadingIndicator = (MaterialProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.pager;
      TabViewPager pager = (TabViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabbed_pager_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.grid_view;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five lookups succeed.
      return new TabbedPagerBinding((RelativeLayout) rootView, appBar, loadingIndicator, pager,
          recyclerView, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
