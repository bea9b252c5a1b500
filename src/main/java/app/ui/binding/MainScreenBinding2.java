/*
 * Binds the main_screen2 layout, a RelativeLayout holding an app bar, segmented buttons and their
 * group, two floating action buttons, two RecyclerViews, an overlay, a bottom card and an included
 * header. bind resolves each child by ID. For the included header, it builds a nested
 * ItemHeaderBinding from that subtree, so callers reach the header's views through the toolbar
 * field. inflate creates the tree and calls bind, and bind throws a NullPointerException naming
 * the first missing ID. The contentLayout field and getRoot refer to the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.google.android.material.appbar.AppBarLayout;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class MainScreenBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SegmentedButton tabButton;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final FloatingActionButton primaryFab;

  @NonNull
  public final FloatingActionButton secondaryFab;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final SegmentedButton filterButton;

  /**
   * Holds a nested binding built from the view at R.id.header_include, not that view itself.
   */
  @NonNull
  public final ItemHeaderBinding toolbar;

  @NonNull
  public final SegmentedButtonGroup buttonGroup;

  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final CardView bottomCard;

  private MainScreenBinding2(@NonNull RelativeLayout rootView, @NonNull SegmentedButton tabButton,
      @NonNull AppBarLayout appBar, @NonNull RelativeLayout contentLayout,
      @NonNull FloatingActionButton primaryFab, @NonNull FloatingActionButton secondaryFab,
      @NonNull RecyclerView listView, @NonNull View overlayView,
      @NonNull SegmentedButton filterButton, @NonNull ItemHeaderBinding toolbar,
      @NonNull SegmentedButtonGroup buttonGroup, @NonNull RecyclerView gridView,
      @NonNull CardView bottomCard) {
    this.rootView = rootView;
    this.tabButton = tabButton;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.primaryFab = primaryFab;
    this.secondaryFab = secondaryFab;
    this.listView = listView;
    this.overlayView = overlayView;
    this.filterButton = filterButton;
    this.toolbar = toolbar;
    this.buttonGroup = buttonGroup;
    this.gridView = gridView;
    this.bottomCard = bottomCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a detached tree, with no parent and no attachment. The caller must add getRoot to
   * a hierarchy.
   */
  @NonNull
  public static MainScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout's own root for bind's RelativeLayout cast. Attaching is done
    // below and requires a non-null parent.
    View root = inflater.inflate(R.layout.main_screen2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding2 bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tab_button;
      SegmentedButton tabButton = (SegmentedButton) ViewBindings.findChildViewById(rootView, id);
      if (tabButton == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // contentLayout is the root cast to RelativeLayout. It sits between lookups and does not
      // change id.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.primary_fab;
      FloatingActionButton primaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryFab == null) {
        break missingId;
      }

      // secondaryFab is read from R.id.add_button. Both FABs are the app's own
      // FloatingActionButton class, so a framework FAB at these IDs would fail the cast.
      id = R.id.add_button;
      FloatingActionButton secondaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryFab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // listView and gridView are both RecyclerViews and differ only by ID: recycler_view for this
      // one, grid_view for the other.
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.filter_button;
      SegmentedButton filterButton = (SegmentedButton) ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      // The include's root is fetched as a plain View and null-checked like the others. A missing
      // include is therefore reported under header_include before ItemHeaderBinding.bind is ever
      // called.
      id = R.id.header_include;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs midway through this method, before buttonGroup, gridView and
      // bottomCard are looked up. Whatever it does for its own views happens before those checks.
      ItemHeaderBinding binding_toolbar = ItemHeaderBinding.bind(toolbar);

      id = R.id.button_group;
      SegmentedButtonGroup buttonGroup = (SegmentedButtonGroup) ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.grid_view;
      RecyclerView gridView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.bottom_card;
      CardView bottomCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      // binding_toolbar, not the raw toolbar view, is passed on, so the toolbar field holds the
      // nested binding.
      return new MainScreenBinding2((RelativeLayout) rootView, tabButton, appBar, contentLayout,
          primaryFab, secondaryFab, listView, overlayView, filterButton, binding_toolbar,
          buttonGroup, gridView, bottomCard);
    }
    // id still holds the ID of the failed lookup. The root cast and the nested bind never assign
    // it, so they cannot be blamed here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
