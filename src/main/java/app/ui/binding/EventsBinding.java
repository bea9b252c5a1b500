/*
 * Binds the events layout, a RelativeLayout root, to typed fields, with one sub-tree bound through
 * a nested binding. inflate builds the tree from R.layout.events and calls bind. bind looks up
 * each required id in a fixed order and throws on the first one absent. It passes the view under
 * events_r to EventsRBinding.bind, so searchBar exposes that sub-tree's own fields. An instance
 * exists only when every lookup, nested ones included, has succeeded.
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

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the events layout.
 * searchBar holds bindings of included layouts rather than plain views.
 */
public final class EventsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView noResultsText;

  @NonNull
  public final TextView loginButton;

  /**
   * A nested binding rather than a view; the sub-tree's root view is reached through
   * searchBar.getRoot().
   */
  @NonNull
  public final EventsRBinding searchBar;

  /**
   * ProgressWheel comes from an external library, so the view under events_c must be that class or
   * a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final ProgressWheel progressWheel;

  /**
   * Both tab fields need SegmentedButton views under events_v and events_o; any other class makes
   * their lookups fail with ClassCastException.
   */
  @NonNull
  public final SegmentedButton upcomingTab;

  @NonNull
  public final SegmentedButton myEventsTab;

  @NonNull
  public final View cardBackground;

  @NonNull
  public final View loadingContainer;

  @NonNull
  public final View noResultsContainer;

  @NonNull
  public final CoverImageView coverImage;

  @NonNull
  public final RecyclerView eventsList;

  @NonNull
  public final View tabsContainer;

  @NonNull
  public final RecyclerView searchResultsList;

  @NonNull
  public final View messageContainer;

  @NonNull
  public final View addOrganisationProgress;

  /**
   * Only bind calls this constructor, with searchBar already bound, so every field is non-null.
   * The arguments are positional and must keep the order used in bind.
   */
  private EventsBinding(@NonNull RelativeLayout rootView, @NonNull TextView messageText,
      @NonNull TextView noResultsText, @NonNull TextView loginButton,
      @NonNull EventsRBinding searchBar, @NonNull ProgressWheel progressWheel,
      @NonNull SegmentedButton upcomingTab, @NonNull SegmentedButton myEventsTab,
      @NonNull View cardBackground, @NonNull View loadingContainer, @NonNull View noResultsContainer,
      @NonNull CoverImageView coverImage, @NonNull RecyclerView eventsList,
      @NonNull View tabsContainer, @NonNull RecyclerView searchResultsList,
      @NonNull View messageContainer, @NonNull View addOrganisationProgress) {

    this.rootView = rootView;
    this.messageText = messageText;
    this.noResultsText = noResultsText;
    this.loginButton = loginButton;
    this.searchBar = searchBar;
    this.progressWheel = progressWheel;
    this.upcomingTab = upcomingTab;
    this.myEventsTab = myEventsTab;
    this.cardBackground = cardBackground;
    this.loadingContainer = loadingContainer;
    this.noResultsContainer = noResultsContainer;
    this.coverImage = coverImage;
    this.eventsList = eventsList;
    this.tabsContainer = tabsContainer;
    this.searchResultsList = searchResultsList;
    this.messageContainer = messageContainer;
    this.addOrganisationProgress = addOrganisationProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false gives the root layout params from parent without attaching
    // it. parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the RelativeLayout root of an events tree. Lookups search below rootView, not rootView
   * itself.
   */
  @NonNull
  public static EventsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The field names do not follow the id letters. For example, messageText is bound to
      // events_n and loginButton to events_l, so this mapping is the only place that ties each
      // field to its id.
      id = R.id.events_n;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.events_q;
      TextView noResultsText = ViewBindings.findChildViewById(rootView, id);
      if (noResultsText == null) {
        break missingId;
      }

      id = R.id.events_l;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.events_r;
      // Looked up as a plain View because only its presence is checked here. Its internal
      // structure and root type are checked by EventsRBinding.bind.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // Binding the nested view before the remaining lookups means a missing events_r_d or
      // events_r_b throws from EventsRBinding.bind with that id. This happens even if later ids in
      // this layout are also absent. The nested search is confined to the events_r view, so those
      // ids must sit beneath it.
      EventsRBinding binding_searchBar = EventsRBinding.bind(searchBar);

      id = R.id.events_c;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.events_v;
      SegmentedButton upcomingTab = ViewBindings.findChildViewById(rootView, id);
      if (upcomingTab == null) {
        break missingId;
      }

      id = R.id.events_o;
      SegmentedButton myEventsTab = ViewBindings.findChildViewById(rootView, id);
      if (myEventsTab == null) {
        break missingId;
      }

      id = R.id.events_e;
      View cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.events_d;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.events_p;
      View noResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noResultsContainer == null) {
        break missingId;
      }

      id = R.id.events_g;
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.events_h;
      RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.events_u;
      View tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.events_s;
      RecyclerView searchResultsList = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsList == null) {
        break missingId;
      }

      id = R.id.events_m;
      View messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.events_i;
      View addOrganisationProgress = ViewBindings.findChildViewById(rootView, id);
      if (addOrganisationProgress == null) {
        break missingId;
      }

      // The cast happens only after every lookup, so a missing view is reported before any wrong
      // root type.
      return new EventsBinding((RelativeLayout) rootView, messageText, noResultsText, loginButton,
          binding_searchBar, progressWheel, upcomingTab, myEventsTab, cardBackground,
          loadingContainer, noResultsContainer, coverImage, eventsList, tabsContainer,
          searchResultsList, messageContainer, addOrganisationProgress);
    }
    // getResourceName converts the failing integer id to its full resource name for the message.
    // It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
