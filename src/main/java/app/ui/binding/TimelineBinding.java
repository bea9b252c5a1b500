/*
 * Binds the timeline layout into one object holding twenty-three child views and one nested
 * binding for an included loading layout, all under a RelativeLayout root. inflate creates the
 * view tree and hands it to bind. bind resolves each child by ID in a fixed order, then delegates
 * the loading_layout subtree to TimelineLoadingLayoutBinding.bind. The binding is constructed only
 * if every lookup and the nested bind succeed. A missing child stops the sequence with a
 * NullPointerException naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.R;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu;

/**
 * Holds typed references to the views of the timeline layout.
 * loadingLayout holds bindings of included layouts rather than plain views.
 */
public final class TimelineBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other field in this binding lies beneath this view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View timelinePostContainer;

  @NonNull
  public final TextView whatsUpText;

  @NonNull
  public final View timelineItemsContainer;

  @NonNull
  public final View postText;

  @NonNull
  public final View postBackground;

  @NonNull
  public final ImageView postIcon;

  @NonNull
  public final View itemsBackground;

  @NonNull
  public final ImageView itemsIcon;

  @NonNull
  public final View textBackground;

  @NonNull
  public final ImageView textIcon;

  /**
   * timelineList and timelineRecycler are two separate RecyclerViews found under different IDs, so
   * adapters set on one do not reach the other.
   */
  @NonNull
  public final RecyclerView timelineList;

  @NonNull
  public final View linkButton;

  /**
   * photoButton, messageButton, sendNotificationButton and videoButton are typed
   * FloatingActionButton. linkButton and galleryButton are held as plain View, so only the former
   * four expose that class's API without a cast.
   */
  @NonNull
  public final FloatingActionButton photoButton;

  @NonNull
  public final View galleryButton;

  /**
   * The layout must declare a FloatingActionsMenu at fab_menu for the typed assignment in bind to
   * hold.
   */
  @NonNull
  public final FloatingActionsMenu fabMenu;

  @NonNull
  public final View menuOverlay;

  @NonNull
  public final FloatingActionButton messageButton;

  @NonNull
  public final FloatingActionButton sendNotificationButton;

  @NonNull
  public final FloatingActionButton videoButton;

  @NonNull
  public final BottomSheetLayout bottomSheet;

  @NonNull
  public final RecyclerView timelineRecycler;

  @NonNull
  public final View loadingOverlayContainer;

  @NonNull
  public final View loadingView;

  /**
   * Built by TimelineLoadingLayoutBinding.bind from the view at loading_layout, so its own fields
   * come from that subtree.
   */
  @NonNull
  public final TimelineLoadingLayoutBinding loadingLayout;

  /**
   * Parameter order matches the lookup order in bind. Many share the View, ImageView or
   * FloatingActionButton type, so a swapped pair would compile and bind the wrong view silently.
   */
  private TimelineBinding(@NonNull RelativeLayout rootView, @NonNull View timelinePostContainer,
      @NonNull TextView whatsUpText, @NonNull View timelineItemsContainer, @NonNull View postText,
      @NonNull View postBackground, @NonNull ImageView postIcon, @NonNull View itemsBackground,
      @NonNull ImageView itemsIcon, @NonNull View textBackground, @NonNull ImageView textIcon,
      @NonNull RecyclerView timelineList, @NonNull View linkButton,
      @NonNull FloatingActionButton photoButton, @NonNull View galleryButton,
      @NonNull FloatingActionsMenu fabMenu, @NonNull View menuOverlay,
      @NonNull FloatingActionButton messageButton,
      @NonNull FloatingActionButton sendNotificationButton,
      @NonNull FloatingActionButton videoButton, @NonNull BottomSheetLayout bottomSheet,
      @NonNull RecyclerView timelineRecycler, @NonNull View loadingOverlayContainer,
      @NonNull View loadingView, @NonNull TimelineLoadingLayoutBinding loadingLayout) {
    this.rootView = rootView;
    this.timelinePostContainer = timelinePostContainer;
    this.whatsUpText = whatsUpText;
    this.timelineItemsContainer = timelineItemsContainer;
    this.postText = postText;
    this.postBackground = postBackground;
    this.postIcon = postIcon;
    this.itemsBackground = itemsBackground;
    this.itemsIcon = itemsIcon;
    this.textBackground = textBackground;
    this.textIcon = textIcon;
    this.timelineList = timelineList;
    this.linkButton = linkButton;
    this.photoButton = photoButton;
    this.galleryButton = galleryButton;
    this.fabMenu = fabMenu;
    this.menuOverlay = menuOverlay;
    this.messageButton = messageButton;
    this.sendNotificationButton = sendNotificationButton;
    this.videoButton = videoButton;
    this.bottomSheet = bottomSheet;
    this.timelineRecycler = timelineRecycler;
    this.loadingOverlayContainer = loadingOverlayContainer;
    this.loadingView = loadingView;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The branch below adds the root to parent, which must then be
    // non-null.
    View root = inflater.inflate(R.layout.timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each of the twenty-four lookups sets id and then breaks on null. For example, a layout
    // lacking fab_menu stops there with id at R.id.fab_menu, and the message below names it while
    // the lookups after it are skipped.
    missingId: {
      id = R.id.timeline_post_container;
      View timelinePostContainer = ViewBindings.findChildViewById(rootView, id);
      if (timelinePostContainer == null) {
        break missingId;
      }

      id = R.id.whats_up_text;
      TextView whatsUpText = ViewBindings.findChildViewById(rootView, id);
      if (whatsUpText == null) {
        break missingId;
      }

      id = R.id.timeline_items_container;
      View timelineItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (timelineItemsContainer == null) {
        break missingId;
      }

      // post_text is typed as plain View here despite its name, so text operations on it need a
      // cast by the caller.
      id = R.id.post_text;
      View postText = ViewBindings.findChildViewById(rootView, id);
      if (postText == null) {
        break missingId;
      }

      id = R.id.post_background;
      View postBackground = ViewBindings.findChildViewById(rootView, id);
      if (postBackground == null) {
        break missingId;
      }

      id = R.id.post_icon;
      ImageView postIcon = ViewBindings.findChildViewById(rootView, id);
      if (postIcon == null) {
        break missingId;
      }

      id = R.id.items_background;
      View itemsBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemsBackground == null) {
        break missingId;
      }

      id = R.id.items_icon;
      ImageView itemsIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemsIcon == null) {
        break missingId;
      }

      id = R.id.text_background;
      View textBackground = ViewBindings.findChildViewById(rootView, id);
      if (textBackground == null) {
        break missingId;
      }

      id = R.id.text_icon;
      ImageView textIcon = ViewBindings.findChildViewById(rootView, id);
      if (textIcon == null) {
        break missingId;
      }

      id = R.id.timeline_list;
      RecyclerView timelineList = ViewBindings.findChildViewById(rootView, id);
      if (timelineList == null) {
        break missingId;
      }

      id = R.id.link_button;
      View linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.photo_button;
      FloatingActionButton photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.gallery_button;
      View galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.fab_menu;
      FloatingActionsMenu fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.menu_overlay;
      View menuOverlay = ViewBindings.findChildViewById(rootView, id);
      if (menuOverlay == null) {
        break missingId;
      }

      id = R.id.message_button;
      FloatingActionButton messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.send_notification_button;
      FloatingActionButton sendNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (sendNotificationButton == null) {
        break missingId;
      }

      id = R.id.video_button;
      FloatingActionButton videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      BottomSheetLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.timeline_recycler;
      RecyclerView timelineRecycler = ViewBindings.findChildViewById(rootView, id);
      if (timelineRecycler == null) {
        break missingId;
      }

      id = R.id.loading_overlay_container;
      View loadingOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayContainer == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The included layout is found as a plain View first, so its absence is reported through the
      // same missing-ID path as the other children.
      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Anything thrown by TimelineLoadingLayoutBinding.bind propagates straight out of this
      // method and never passes through the missing-ID message below.
      TimelineLoadingLayoutBinding binding_loadingLayout = TimelineLoadingLayoutBinding.bind(loadingLayout);

      // Reached only after every lookup and the nested bind have succeeded. The root is cast to
      // RelativeLayout here.
      return new TimelineBinding((RelativeLayout) rootView, timelinePostContainer, whatsUpText,
          timelineItemsContainer, postText, postBackground, postIcon, itemsBackground, itemsIcon,
          textBackground, textIcon, timelineList, linkButton, photoButton, galleryButton, fabMenu,
          menuOverlay, messageButton, sendNotificationButton, videoButton, bottomSheet,
          timelineRecycler, loadingOverlayContainer, loadingView, binding_loadingLayout);
    }
    // Maps the failing ID to its package:type/entry name, e.g. ending in id/loading_layout, so the
    // error identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
