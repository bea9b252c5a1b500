/*
 * Gives typed access to the views of the room layout, five of which are included sub-layouts
 * exposed as bindings of their own. inflate builds the tree from R.layout.room and passes the root
 * to bind. bind looks up 25 child ids in a fixed order. For the room_s, room_l, room_i, room_j and
 * room_b_2 children it calls the matching binding's bind on the found view right away. A missing
 * outer view ends in an exception naming its id, while a failure inside a nested bind propagates
 * directly out of bind. RoomSBinding and RoomLBinding, shown alongside, are two of those nested
 * bindings.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the room layout.
 * errorLayout, loadingLayout, chatSection, peopleSection, menuControls hold bindings of included
 * layouts rather than plain views.
 */
public final class RoomBinding implements ViewBinding {
  /**
   * Root of the room tree, cast to RelativeLayout by bind and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final View card;

  @NonNull
  public final View topBar;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final View tabBar;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View loadingOverlay;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final SegmentedButtonGroup sectionTabs;

  @NonNull
  public final SegmentedButton chatTab;

  @NonNull
  public final SegmentedButton peopleTab;

  /**
   * Built by RoomSBinding.bind from the room_s view. Its own retryButton comes from room_s_b and
   * is a different view from this class's retryButton, which comes from room_b.
   */
  @NonNull
  public final RoomSBinding errorLayout;

  /**
   * Built by RoomLBinding.bind from the room_l view, so its loadingContainer, loadingText and
   * progressWheel were all checked when this binding was made.
   */
  @NonNull
  public final RoomLBinding loadingLayout;

  @NonNull
  public final TextView waitingMessage;

  /**
   * Typed only as View, unlike errorLayout.retryButton, which is a Button.
   */
  @NonNull
  public final View retryButton;

  /**
   * Looked up under room_d and kept as a plain View. agoraVideosContainer, a separate view under
   * room_c, is the RelativeLayout.
   */
  @NonNull
  public final View agoraVideosContainerContainer;

  @NonNull
  public final ChatSection chatSection;

  @NonNull
  public final RecyclerListBinding peopleSection;

  @NonNull
  public final View chatContainer;

  @NonNull
  public final View peopleContainer;

  @NonNull
  public final MenuControlsBinding menuControls;

  @NonNull
  public final ImageView muteVideoButton;

  @NonNull
  public final ImageView muteAudioButton;

  @NonNull
  public final RelativeLayout agoraVideosContainer;

  @NonNull
  public final View retryHint;

  /**
   * Private. bind passes the five nested bindings here already bound, so the fields never see the
   * raw included views.
   */
  private RoomBinding(@NonNull RelativeLayout rootView, @NonNull View backgroundView, @NonNull View card,
      @NonNull View topBar, @NonNull TextView countdown, @NonNull View tabBar, @NonNull ImageView closeButton, @NonNull View loadingOverlay,
      @NonNull Button joinButton, @NonNull SegmentedButtonGroup sectionTabs, @NonNull SegmentedButton chatTab, @NonNull SegmentedButton peopleTab,
      @NonNull RoomSBinding errorLayout, @NonNull RoomLBinding loadingLayout, @NonNull TextView waitingMessage, @NonNull View retryButton,
      @NonNull View agoraVideosContainerContainer, @NonNull ChatSection chatSection, @NonNull RecyclerListBinding peopleSection, @NonNull View chatContainer, @NonNull View peopleContainer,
      @NonNull MenuControlsBinding menuControls, @NonNull ImageView muteVideoButton, @NonNull ImageView muteAudioButton, @NonNull RelativeLayout agoraVideosContainer, @NonNull View retryHint) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.card = card;
    this.topBar = topBar;
    this.countdown = countdown;
    this.tabBar = tabBar;
    this.closeButton = closeButton;
    this.loadingOverlay = loadingOverlay;
    this.joinButton = joinButton;
    this.sectionTabs = sectionTabs;
    this.chatTab = chatTab;
    this.peopleTab = peopleTab;
    this.errorLayout = errorLayout;
    this.loadingLayout = loadingLayout;
    this.waitingMessage = waitingMessage;
    this.retryButton = retryButton;
    this.agoraVideosContainerContainer = agoraVideosContainerContainer;
    this.chatSection = chatSection;
    this.peopleSection = peopleSection;
    this.chatContainer = chatContainer;
    this.peopleContainer = peopleContainer;
    this.menuControls = menuControls;
    this.muteVideoButton = muteVideoButton;
    this.muteAudioButton = muteAudioButton;
    this.agoraVideosContainer = agoraVideosContainer;
    this.retryHint = retryHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the root gets layout params from parent, then
   * adds it with addView only when attachToParent is true. In that case parent must be non-null,
   * since addView is called on it.
   */
  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so an exception from bind leaves the root already inside parent.
    return bind(root);
  }

  /**
   * Looks up 25 children and passes them, with rootView cast to RelativeLayout, to the
   * constructor. A found view whose class differs from its local's type, for example a
   * non-SegmentedButton under room_v, throws ClassCastException at that assignment.
   */
  @NonNull
  public static RoomBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each null lookup breaks out of this block with id left at the id just tried, which the code
    // after the block reports. Falling through to the return means every outer id was found.
    missingId: {
      id = R.id.room_n;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.room_x;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.room_r;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.room_g;
      TextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.room_a;
      View tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.room_e;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.room_q;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.room_k;
      Button joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.room_u;
      SegmentedButtonGroup sectionTabs = ViewBindings.findChildViewById(rootView, id);
      if (sectionTabs == null) {
        break missingId;
      }

      id = R.id.room_v;
      SegmentedButton chatTab = ViewBindings.findChildViewById(rootView, id);
      if (chatTab == null) {
        break missingId;
      }

      id = R.id.room_y;
      SegmentedButton peopleTab = ViewBindings.findChildViewById(rootView, id);
      if (peopleTab == null) {
        break missingId;
      }

      id = R.id.room_s;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      // Bound straight after the lookup, before any later outer id is checked. If room_s lacks
      // room_s_b, RoomSBinding.bind throws naming room_s_b, and room_l and the ids after it are
      // never looked up.
      RoomSBinding binding_errorLayout = RoomSBinding.bind(errorLayout);

      id = R.id.room_l;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Same ordering as above. A missing child inside room_l is reported by RoomLBinding.bind
      // with its own id, not through this method's missingId report.
      RoomLBinding binding_loadingLayout = RoomLBinding.bind(loadingLayout);

      id = R.id.room_t;
      TextView waitingMessage = ViewBindings.findChildViewById(rootView, id);
      if (waitingMessage == null) {
        break missingId;
      }

      id = R.id.room_b;
      View retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.room_d;
      View agoraVideosContainerContainer = ViewBindings.findChildViewById(rootView, id);
      if (agoraVideosContainerContainer == null) {
        break missingId;
      }

      id = R.id.room_i;
      View chatSection = ViewBindings.findChildViewById(rootView, id);
      if (chatSection == null) {
        break missingId;
      }
      // Whatever ChatSection.bind throws propagates directly out of this method, bypassing the
      // missingId block.
      ChatSection binding_chatSection = ChatSection.bind(chatSection);

      id = R.id.room_j;
      View peopleSection = ViewBindings.findChildViewById(rootView, id);
      if (peopleSection == null) {
        break missingId;
      }
      RecyclerListBinding binding_peopleSection = RecyclerListBinding.bind(peopleSection);

      id = R.id.room_w;
      View chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.room_z;
      View peopleContainer = ViewBindings.findChildViewById(rootView, id);
      if (peopleContainer == null) {
        break missingId;
      }

      // room_b_2 is a separate id from room_b, which was looked up above for retryButton. Each is
      // found and checked on its own.
      id = R.id.room_b_2;
      View menuControls = ViewBindings.findChildViewById(rootView, id);
      if (menuControls == null) {
        break missingId;
      }
      MenuControlsBinding binding_menuControls = MenuControlsBinding.bind(menuControls);

      id = R.id.room_p;
      ImageView muteVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (muteVideoButton == null) {
        break missingId;
      }

      id = R.id.room_o;
      ImageView muteAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (muteAudioButton == null) {
        break missingId;
      }

      id = R.id.room_c;
      // Typed as RelativeLayout, so the view under room_c must be one or the assignment throws
      // ClassCastException.
      RelativeLayout agoraVideosContainer = ViewBindings.findChildViewById(rootView, id);
      if (agoraVideosContainer == null) {
        break missingId;
      }

      id = R.id.room_h;
      View retryHint = ViewBindings.findChildViewById(rootView, id);
      if (retryHint == null) {
        break missingId;
      }

      // The nested fields receive the binding_ objects rather than the raw views found for room_s,
      // room_l, room_i, room_j and room_b_2.
      return new RoomBinding((RelativeLayout) rootView, backgroundView, card, topBar, countdown, tabBar, closeButton, loadingOverlay, joinButton, sectionTabs, chatTab, peopleTab, binding_errorLayout,
          binding_loadingLayout, waitingMessage, retryButton, agoraVideosContainerContainer, binding_chatSection, binding_peopleSection, chatContainer, peopleContainer, binding_menuControls, muteVideoButton, muteAudioButton, agoraVideosContainer, retryHint);
    }
    // Turns the numeric id of the first missing outer view into its package:type/entry name for
    // the message, for example one ending in :id/room_t.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
