/*
 * Holds typed references to the views of the main_screen layout so callers can reach them without
 * doing their own lookups. A caller either inflates that layout through one of the two inflate
 * methods, which hand the new root to bind, or passes an already inflated root straight to bind.
 * bind searches below the root for every required ID in a fixed order. It wraps seven section
 * views and one more view in their own bindings. It builds the object only if every search
 * succeeds, and otherwise throws with the name of the first ID it could not find. After
 * construction every field is final and non-null, and the object keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.google.android.exoplayer2.ui.PlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.R;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

public final class MainScreenBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy, kept private and handed out through getRoot. bind passes this same
   * object again as cardView2, so the two refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The constructor fills each public field once, and nothing reassigns them. Each holds the view
   * bind found for its ID, so a field's declared type is also the class the layout must give that
   * view.
   */
  @NonNull
  public final RelativeLayout aRel1;

  @NonNull
  public final RelativeLayout aRel2;

  @NonNull
  public final ImageView aSharedButton;

  @NonNull
  public final ConstraintLayout bArticleControls;

  @NonNull
  public final LinearLayout bQuoteControls;

  /**
   * Filled from the add_button ID rather than an ID matching the field name. Layout edits must
   * keep add_button on a FloatingActionButton from io.aida.plato.components.
   */
  @NonNull
  public final FloatingActionButton bSharedButton;

  @NonNull
  public final RelativeLayout bottomBar;

  /**
   * Declared as a PlayerView, so the view under btn_done must be a PlayerView or a subclass, or
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PlayerView btnDone;

  @NonNull
  public final RelativeLayout btnReset;

  @NonNull
  public final Button button;

  @NonNull
  public final RelativeLayout cRel1;

  @NonNull
  public final ImageView cSharedButton;

  @NonNull
  public final TextView cardDescription;

  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final ImageView cardView1;

  @NonNull
  public final TextView cardViewCount;

  /**
   * Not a child at all: bind sets this to the root view, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout cardView2;

  @NonNull
  public final ImageView dSharedButton;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final RelativeLayout rowContainer;

  /**
   * One of three PlayerView fields. This one comes from player_view, while btnDone and videoPlayer
   * come from their own IDs, so each can hold a separate player surface.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RelativeLayout playerContainer;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final ImageView fourthIcon;

  /**
   * The seven section fields hold nested bindings rather than views. Each was built by handing the
   * view found under its own section ID to that binding's bind method.
   */
  @NonNull
  public final FirstSectionBinding firstSection;

  @NonNull
  public final SecondSectionBinding secondSection;

  @NonNull
  public final ThirdSectionBinding thirdSection;

  @NonNull
  public final FourthSectionBinding fourthSection;

  @NonNull
  public final FifthSectionBinding fifthSection;

  @NonNull
  public final SixthSectionBinding sixthSection;

  @NonNull
  public final SeventhSectionBinding seventhSection;

  @NonNull
  public final SegmentedButtonGroup segmentGroup;

  /**
   * The six SegmentedButton and LinearLayout pairs are separate fields found by their own IDs.
   * Nothing in this class links a button to its layout or to either button group.
   */
  @NonNull
  public final SegmentedButton firstSegmentButton;

  @NonNull
  public final LinearLayout firstSegmentLayout;

  @NonNull
  public final ConstraintLayout segmentInfoLayout;

  @NonNull
  public final TextView segmentInfoText;

  @NonNull
  public final SegmentedButton secondSegmentButton;

  @NonNull
  public final LinearLayout secondSegmentLayout;

  @NonNull
  public final TextView secondSegmentText;

  @NonNull
  public final SegmentedButton thirdSegmentButton;

  @NonNull
  public final LinearLayout thirdSegmentLayout;

  @NonNull
  public final SegmentedButton fourthSegmentButton;

  @NonNull
  public final LinearLayout fourthSegmentLayout;

  @NonNull
  public final SegmentedButton fifthSegmentButton;

  @NonNull
  public final LinearLayout fifthSegmentLayout;

  @NonNull
  public final RelativeLayout segmentContainer;

  @NonNull
  public final SegmentedButton sixthSegmentButton;

  @NonNull
  public final LinearLayout sixthSegmentLayout;

  /**
   * Typed as the CircleImageView library class, so the layout must use that class under
   * circle_image rather than a plain ImageView.
   */
  @NonNull
  public final CircleImageView circleImage;

  @NonNull
  public final ConstraintLayout contentPanel;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RelativeLayout labelContainer;

  @NonNull
  public final LinearLayout webViewLayout;

  /**
   * Holds the WebView itself. webViewLayout is a separate LinearLayout field found under its own
   * ID, and nothing here checks that one contains the other.
   */
  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final LinearLayout appBar;

  /**
   * The only androidx CardView in this binding. The field named cardView is a LinearLayout.
   */
  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final FloatingActionButton primaryFab;

  @NonNull
  public final FloatingActionButton secondaryFab;

  @NonNull
  public final SegmentedButtonGroup buttonGroup;

  @NonNull
  public final SegmentedButton allSessionsButton;

  @NonNull
  public final SegmentedButton mySessionsButton;

  /**
   * A RecyclerView, like listView. This class sets no adapter or layout manager on either, so
   * callers must do that before items show.
   */
  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout profileCard;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button joinNow;

  @NonNull
  public final ImageView sessionMuteVideoButton;

  @NonNull
  public final ImageView sessionMuteAudioButton;

  /**
   * agora_videos_container_container and agora_videos_container are both required IDs, so removing
   * either from the layout makes bind throw.
   */
  @NonNull
  public final RelativeLayout agoraVideosContainerContainer;

  @NonNull
  public final RelativeLayout agoraVideosContainer;

  @NonNull
  public final PlayerView videoPlayer;

  @NonNull
  public final LinearLayout itemsLayout;

  @NonNull
  public final RelativeLayout panelContainer;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final RelativeLayout footerContainer;

  /**
   * A nested MenuControlsBinding built from the view under section_video_preview, not a view
   * itself.
   */
  @NonNull
  public final MenuControlsBinding sectionVideoPreview;

  /**
   * Only stores its arguments and does no checks, relying on bind to have found every view first.
   * The argument order in the call at the end of bind must match this parameter list. Many
   * parameters share a type, so a swapped pair there would still compile and bind the wrong views.
   */
  private MainScreenBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout aRel1,
      @NonNull RelativeLayout aRel2, @NonNull ImageView aSharedButton,
      @NonNull ConstraintLayout bArticleControls, @NonNull LinearLayout bQuoteControls,
      @NonNull FloatingActionButton bSharedButton, @NonNull RelativeLayout bottomBar,
      @NonNull PlayerView btnDone, @NonNull RelativeLayout btnReset, @NonNull Button button,
      @NonNull RelativeLayout cRel1, @NonNull ImageView cSharedButton,
      @NonNull TextView cardDescription, @NonNull LinearLayout cardView,
      @NonNull ImageView cardView1, @NonNull TextView cardViewCount,
      @NonNull RelativeLayout cardView2, @NonNull ImageView dSharedButton,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull LinearLayout firstRow,
      @NonNull ImageView fifthImage, @NonNull LinearLayout secondRow,
      @NonNull RelativeLayout rowContainer, @NonNull PlayerView playerView,
      @NonNull RelativeLayout playerContainer, @NonNull ImageView sixthImage,
      @NonNull ImageView firstIcon, @NonNull ImageView secondIcon, @NonNull ImageView thirdIcon,
      @NonNull ImageView fourthIcon, @NonNull FirstSectionBinding firstSection,
      @NonNull SecondSectionBinding secondSection, @NonNull ThirdSectionBinding thirdSection,
      @NonNull FourthSectionBinding fourthSection, @NonNull FifthSectionBinding fifthSection,
      @NonNull SixthSectionBinding sixthSection, @NonNull SeventhSectionBinding seventhSection,
      @NonNull SegmentedButtonGroup segmentGroup, @NonNull SegmentedButton firstSegmentButton,
      @NonNull LinearLayout firstSegmentLayout, @NonNull ConstraintLayout segmentInfoLayout,
      @NonNull TextView segmentInfoText, @NonNull SegmentedButton secondSegmentButton,
      @NonNull LinearLayout secondSegmentLayout, @NonNull TextView secondSegmentText,
      @NonNull SegmentedButton thirdSegmentButton, @NonNull LinearLayout thirdSegmentLayout,
      @NonNull SegmentedButton fourthSegmentButton, @NonNull LinearLayout fourthSegmentLayout,
      @NonNull SegmentedButton fifthSegmentButton, @NonNull LinearLayout fifthSegmentLayout,
      @NonNull RelativeLayout segmentContainer, @NonNull SegmentedButton sixthSegmentButton,
      @NonNull LinearLayout sixthSegmentLayout, @NonNull CircleImageView circleImage,
      @NonNull ConstraintLayout contentPanel, @NonNull TextView labelText,
      @NonNull RelativeLayout labelContainer, @NonNull LinearLayout webViewLayout,
      @NonNull WebView webView, @NonNull RelativeLayout toolbar, @NonNull RelativeLayout background, @NonNull LinearLayout appBar, @NonNull CardView bottomCard, @NonNull FloatingActionButton primaryFab, @NonNull FloatingActionButton secondaryFab, @NonNull SegmentedButtonGroup buttonGroup, @NonNull SegmentedButton allSessionsButton, @NonNull SegmentedButton mySessionsButton, @NonNull RecyclerView gridView, @NonNull RecyclerView listView, @NonNull LinearLayout profileCard, @NonNull ImageView profileImage, @NonNull TextView titleText, @NonNull Button joinNow, @NonNull ImageView sessionMuteVideoButton, @NonNull ImageView sessionMuteAudioButton, @NonNull RelativeLayout agoraVideosContainerContainer, @NonNull RelativeLayout agoraVideosContainer, @NonNull PlayerView videoPlayer, @NonNull LinearLayout itemsLayout, @NonNull RelativeLayout panelContainer, @NonNull RelativeLayout bottomPanel, @NonNull LinearLayout bottomRow, @NonNull RelativeLayout footerContainer, @NonNull MenuControlsBinding sectionVideoPreview) {
    this.rootView = rootView;
    this.aRel1 = aRel1;
    this.aRel2 = aRel2;
    this.aSharedButton = aSharedButton;
    this.bArticleControls = bArticleControls;
    this.bQuoteControls = bQuoteControls;
    this.bSharedButton = bSharedButton;
    this.bottomBar = bottomBar;
    this.btnDone = btnDone;
    this.btnReset = btnReset;
    this.button = button;
    this.cRel1 = cRel1;
    this.cSharedButton = cSharedButton;
    this.cardDescription = cardDescription;
    this.cardView = cardView;
    this.cardView1 = cardView1;
    this.cardViewCount = cardViewCount;
    this.cardView2 = cardView2;
    this.dSharedButton = dSharedButton;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.firstRow = firstRow;
    this.fifthImage = fifthImage;
    this.secondRow = secondRow;
    this.rowContainer = rowContainer;
    this.playerView = playerView;
    this.playerContainer = playerContainer;
    this.sixthImage = sixthImage;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.firstSection = firstSection;
    this.secondSection = secondSection;
    this.thirdSection = thirdSection;
    this.fourthSection = fourthSection;
    this.fifthSection = fifthSection;
    this.sixthSection = sixthSection;
    this.seventhSection = seventhSection;
    this.segmentGroup = segmentGroup;
    this.firstSegmentButton = firstSegmentButton;
    this.firstSegmentLayout = firstSegmentLayout;
    this.segmentInfoLayout = segmentInfoLayout;
    this.segmentInfoText = segmentInfoText;
    this.secondSegmentButton = secondSegmentButton;
    this.secondSegmentLayout = secondSegmentLayout;
    this.secondSegmentText = secondSegmentText;
    this.thirdSegmentButton = thirdSegmentButton;
    this.thirdSegmentLayout = thirdSegmentLayout;
    this.fourthSegmentButton = fourthSegmentButton;
    this.fourthSegmentLayout = fourthSegmentLayout;
    this.fifthSegmentButton = fifthSegmentButton;
    this.fifthSegmentLayout = fifthSegmentLayout;
    this.segmentContainer = segmentContainer;
    this.sixthSegmentButton = sixthSegmentButton;
    this.sixthSegmentLayout = sixthSegmentLayout;
    this.circleImage = circleImage;
    this.contentPanel = contentPanel;
    this.labelText = labelText;
    this.labelContainer = labelContainer;
    this.webViewLayout = webViewLayout;
    this.webView = webView;
    this.toolbar = toolbar;
    this.background = background;
    this.appBar = appBar;
    this.bottomCard = bottomCard;
    this.primaryFab = primaryFab;
    this.secondaryFab = secondaryFab;
    this.buttonGroup = buttonGroup;
    this.allSessionsButton = allSessionsButton;
    this.mySessionsButton = mySessionsButton;
    this.gridView = gridView;
    this.listView = listView;
    this.profileCard = profileCard;
    this.profileImage = profileImage;
    this.titleText = titleText;
    this.joinNow = joinNow;
    this.sessionMuteVideoButton = sessionMuteVideoButton;
    this.sessionMuteAudioButton = sessionMuteAudioButton;
    this.agoraVideosContainerContainer = agoraVideosContainerContainer;
    this.agoraVideosContainer = agoraVideosContainer;
    this.videoPlayer = videoPlayer;
    this.itemsLayout = itemsLayout;
    this.panelContainer = panelContainer;
    this.bottomPanel = bottomPanel;
    this.bottomRow = bottomRow;
    this.footerContainer = footerContainer;
    this.sectionVideoPreview = sectionVideoPreview;
  }

  /**
   * Returns the view bind received, typed as RelativeLayout instead of the plain View the
   * interface declares, which a covariant override allows.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout parameters and stays
   * detached.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false. Passing true with that null parent would dereference
    // it.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because it is dereferenced in the attach
   * branch.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false lets the inflater build layout parameters from the parent while
    // still returning the new root. With true, inflate would return the parent instead, and bind
    // would search and cast the wrong view.
    View root = inflater.inflate(R.layout.main_screen, parent, false);
    if (attachToParent) {
      // addView keeps the layout parameters the inflater generated from parent, so the result
      // matches inflating with attachment.
      parent.addView(root);
    }
    // If bind throws for a missing ID, a root already added to parent in the branch above stays
    // attached.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, because it is cast to one and stored as both the root and
   * cardView2. ViewBindings.findChildViewById searches only below the given view, which is why
   * that one view is taken directly instead of searched for.
   */
  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried. The
    // successful path returns from inside the block, so the code after it runs only on failure.
    // For example, if a_rel1 and a_rel2 exist but a_shared_button does not, id equals the
    // a_shared_button ID when the block is left, and the message names that resource.
    missingId: {
      id = R.id.a_rel1;
      // findChildViewById is generic, so its result is cast to the declared local type at this
      // assignment. A view of another class under this ID throws ClassCastException here rather
      // than reaching the null check.
      RelativeLayout aRel1 = ViewBindings.findChildViewById(rootView, id);
      if (aRel1 == null) {
        break missingId;
      }

      id = R.id.a_rel2;
      RelativeLayout aRel2 = ViewBindings.findChildViewById(rootView, id);
      if (aRel2 == null) {
        break missingId;
      }

      id = R.id.a_shared_button;
      ImageView aSharedButton = ViewBindings.findChildViewById(rootView, id);
      if (aSharedButton == null) {
        break missingId;
      }

      id = R.id.b_article_controls;
      ConstraintLayout bArticleControls = ViewBindings.findChildViewById(rootView, id);
      if (bArticleControls == null) {
        break missingId;
      }

      id = R.id.b_quote_controls;
      LinearLayout bQuoteControls = ViewBindings.findChildViewById(rootView, id);
      if (bQuoteControls == null) {
        break missingId;
      }

      id = R.id.add_button;
      FloatingActionButton bSharedButton = ViewBindings.findChildViewById(rootView, id);
      if (bSharedButton == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_done;
      PlayerView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      RelativeLayout btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      // The plain Button field named button comes from main_screen_button.
      id = R.id.main_screen_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.c_rel1;
      RelativeLayout cRel1 = ViewBindings.findChildViewById(rootView, id);
      if (cRel1 == null) {
        break missingId;
      }

      id = R.id.c_shared_button;
      ImageView cSharedButton = ViewBindings.findChildViewById(rootView, id);
      if (cSharedButton == null) {
        break missingId;
      }

      id = R.id.card_description;
      TextView cardDescription = ViewBindings.findChildViewById(rootView, id);
      if (cardDescription == null) {
        break missingId;
      }

      // cardView is a LinearLayout found under main_screen_card_view, not a CardView. The CardView
      // in this binding is bottomCard.
      id = R.id.main_screen_card_view;
      LinearLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.card_view1;
      ImageView cardView1 = ViewBindings.findChildViewById(rootView, id);
      if (cardView1 == null) {
        break missingId;
      }

      id = R.id.card_view_count;
      TextView cardViewCount = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCount == null) {
        break missingId;
      }

      // The root view itself carries this ID.
      RelativeLayout cardView2 = (RelativeLayout) rootView;

      // A root that is not a RelativeLayout fails on the cast just above, after the sixteen
      // lookups before it have succeeded. A missing ID among those sixteen is reported first,
      // ahead of any cast failure.
      id = R.id.d_shared_button;
      ImageView dSharedButton = ViewBindings.findChildViewById(rootView, id);
      if (dSharedButton == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.fourth_image;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      // Rows and containers are found independently of the images and icons in them. Each search
      // covers the whole tree under the root, so no field is resolved relative to its row.
      id = R.id.first_row;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.fifth_image;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.second_row;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.row_container;
      RelativeLayout rowContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowContainer == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.player_container;
      RelativeLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.sixth_image;
      ImageView sixthImage = ViewBindings.findChildViewById(rootView, id);
      if (sixthImage == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.fourth_icon;
      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      // Section views are taken as plain View because only the nested binding needs their concrete
      // type. The null check must come first, since the nested bind receives a @NonNull view.
      id = R.id.first_section_view;
      View firstSectionView = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionView == null) {
        break missingId;
      }
      // FirstSectionBinding.bind runs before any later ID is checked, so anything it throws
      // surfaces ahead of a missing ID further down this method. The same holds for each section
      // below.
      FirstSectionBinding firstSection = FirstSectionBinding.bind(firstSectionView);

      id = R.id.second_section_view;
      View secondSectionView = ViewBindings.findChildViewById(rootView, id);
      if (secondSectionView == null) {
        break missingId;
      }
      SecondSectionBinding secondSection = SecondSectionBinding.bind(secondSectionView);

      id = R.id.third_section_view;
      View thirdSectionView = ViewBindings.findChildViewById(rootView, id);
      if (thirdSectionView == null) {
        break missingId;
      }
      ThirdSectionBinding thirdSection = ThirdSectionBinding.bind(thirdSectionView);

      id = R.id.fourth_section_view;
      View fourthSectionView = ViewBindings.findChildViewById(rootView, id);
      if (fourthSectionView == null) {
        break missingId;
      }
      FourthSectionBinding fourthSection = FourthSectionBinding.bind(fourthSectionView);

      id = R.id.fifth_section_view;
      View fifthSectionView = ViewBindings.findChildViewById(rootView, id);
      if (fifthSectionView == null) {
        break missingId;
      }
      FifthSectionBinding fifthSection = FifthSectionBinding.bind(fifthSectionView);

      id = R.id.sixth_section_view;
      View sixthSectionView = ViewBindings.findChildViewById(rootView, id);
      if (sixthSectionView == null) {
        break missingId;
      }
      SixthSectionBinding sixthSection = SixthSectionBinding.bind(sixthSectionView);

      id = R.id.seventh_section_view;
      View seventhSectionView = ViewBindings.findChildViewById(rootView, id);
      if (seventhSectionView == null) {
        break missingId;
      }
      SeventhSectionBinding seventhSection = SeventhSectionBinding.bind(seventhSectionView);

      id = R.id.button_group;
      SegmentedButtonGroup segmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (segmentGroup == null) {
        break missingId;
      }

      id = R.id.first_segment_button;
      SegmentedButton firstSegmentButton = ViewBindings.findChildViewById(rootView, id);
      if (firstSegmentButton == null) {
        break missingId;
      }

      id = R.id.first_segment_layout;
      LinearLayout firstSegmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstSegmentLayout == null) {
        break missingId;
      }

      id = R.id.segment_info_layout;
      ConstraintLayout segmentInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (segmentInfoLayout == null) {
        break missingId;
      }

      id = R.id.segment_info_text;
      TextView segmentInfoText = ViewBindings.findChildViewById(rootView, id);
      if (segmentInfoText == null) {
        break missingId;
      }

      id = R.id.second_segment_button;
      SegmentedButton secondSegmentButton = ViewBindings.findChildViewById(rootView, id);
      if (secondSegmentButton == null) {
        break missingId;
      }

      id = R.id.second_segment_layout;
      LinearLayout secondSegmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondSegmentLayout == null) {
        break missingId;
      }

      id = R.id.second_segment_text;
      TextView secondSegmentText = ViewBindings.findChildViewById(rootView, id);
      if (secondSegmentText == null) {
        break missingId;
      }

      id = R.id.third_segment_button;
      SegmentedButton thirdSegmentButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdSegmentButton == null) {
        break missingId;
      }

      id = R.id.third_segment_layout;
      LinearLayout thirdSegmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdSegmentLayout == null) {
        break missingId;
      }

      id = R.id.fourth_segment_button;
      SegmentedButton fourthSegmentButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthSegmentButton == null) {
        break missingId;
      }

      id = R.id.fourth_segment_layout;
      LinearLayout fourthSegmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthSegmentLayout == null) {
        break missingId;
      }

      id = R.id.fifth_segment_button;
      SegmentedButton fifthSegmentButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthSegmentButton == null) {
        break missingId;
      }

      id = R.id.fifth_segment_layout;
      LinearLayout fifthSegmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthSegmentLayout == null) {
        break missingId;
      }

      id = R.id.segment_container;
      RelativeLayout segmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentContainer == null) {
        break missingId;
      }

      id = R.id.sixth_segment_button;
      SegmentedButton sixthSegmentButton = ViewBindings.findChildViewById(rootView, id);
      if (sixthSegmentButton == null) {
        break missingId;
      }

      id = R.id.sixth_segment_layout;
      LinearLayout sixthSegmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthSegmentLayout == null) {
        break missingId;
      }

      // The layout must declare the CircleImageView class under circle_image for this assignment
      // to succeed.
      id = R.id.circle_image;
      CircleImageView circleImage = ViewBindings.findChildViewById(rootView, id);
      if (circleImage == null) {
        break missingId;
      }

      id = R.id.content_panel;
      ConstraintLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.label_container;
      RelativeLayout labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.web_view_layout;
      LinearLayout webViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewLayout == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.app_bar;
      LinearLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_card;
      CardView bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      // Both FABs use the same FloatingActionButton class as bSharedButton, so each must be that
      // class in the layout.
      id = R.id.primary_fab;
      FloatingActionButton primaryFab = ViewBindings.findChildViewById(rootView, id);
      if (primaryFab == null) {
        break missingId;
      }

      id = R.id.secondary_fab;
      FloatingActionButton secondaryFab = ViewBindings.findChildViewById(rootView, id);
      if (secondaryFab == null) {
        break missingId;
      }

      // Repeats the button_group lookup done for segmentGroup. The same search returns the same
      // first match, so buttonGroup and segmentGroup end up as one view object, and changing that
      // ID affects both fields.
      id = R.id.button_group;
      SegmentedButtonGroup buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.all_sessions_button;
      SegmentedButton allSessionsButton = ViewBindings.findChildViewById(rootView, id);
      if (allSessionsButton == null) {
        break missingId;
      }

      id = R.id.my_sessions_button;
      SegmentedButton mySessionsButton = ViewBindings.findChildViewById(rootView, id);
      if (mySessionsButton == null) {
        break missingId;
      }

      // gridView and listView are separate RecyclerView lookups, and both must exist for bind to
      // succeed.
      id = R.id.grid_view;
      RecyclerView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.profile_card;
      LinearLayout profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.join_now;
      Button joinNow = ViewBindings.findChildViewById(rootView, id);
      if (joinNow == null) {
        break missingId;
      }

      // Both mute controls are ImageViews. The binding only locates them, and any click handling
      // is attached by callers.
      id = R.id.session_mute_video_button;
      ImageView sessionMuteVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionMuteVideoButton == null) {
        break missingId;
      }

      id = R.id.session_mute_audio_button;
      ImageView sessionMuteAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionMuteAudioButton == null) {
        break missingId;
      }

      id = R.id.agora_videos_container_container;
      RelativeLayout agoraVideosContainerContainer = ViewBindings.findChildViewById(rootView, id);
      if (agoraVideosContainerContainer == null) {
        break missingId;
      }

      id = R.id.agora_videos_container;
      RelativeLayout agoraVideosContainer = ViewBindings.findChildViewById(rootView, id);
      if (agoraVideosContainer == null) {
        break missingId;
      }

      // The third PlayerView lookup, after btn_done and player_view. Each must resolve to a
      // PlayerView or the assignment throws.
      id = R.id.video_player;
      PlayerView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.items_layout;
      LinearLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.panel_container;
      RelativeLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.bottom_row;
      LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.footer_container;
      RelativeLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      // The last lookup. Its view goes to MenuControlsBinding.bind, and the binding is constructed
      // only after that returns.
      id = R.id.section_video_preview;
      View sectionVideoPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (sectionVideoPreviewView == null) {
        break missingId;
      }
      MenuControlsBinding sectionVideoPreview = MenuControlsBinding.bind(sectionVideoPreviewView);

      // cardView2 is passed first as the root and again in the cardView2 slot, so getRoot() and
      // cardView2 return the same object. The remaining arguments follow the constructor's
      // parameter order exactly.
      return new MainScreenBinding(cardView2, aRel1, aRel2, aSharedButton, bArticleControls,
          bQuoteControls, bSharedButton, bottomBar, btnDone, btnReset, button, cRel1,
          cSharedButton, cardDescription, cardView, cardView1, cardViewCount, cardView2,
          dSharedButton, secondImage, thirdImage, fourthImage, firstRow, fifthImage, secondRow,
          rowContainer, playerView, playerContainer, sixthImage, firstIcon, secondIcon, thirdIcon,
          fourthIcon, firstSection, secondSection, thirdSection, fourthSection, fifthSection,
          sixthSection, seventhSection, segmentGroup, firstSegmentButton, firstSegmentLayout,
          segmentInfoLayout, segmentInfoText, secondSegmentButton, secondSegmentLayout,
          secondSegmentText, thirdSegmentButton, thirdSegmentLayout, fourthSegmentButton,
          fourthSegmentLayout, fifthSegmentButton, fifthSegmentLayout, segmentContainer,
          sixthSegmentButton, sixthSegmentLayout, circleImage, contentPanel, labelText,
          labelContainer, webViewLayout, webView, toolbar, background, appBar, bottomCard, primaryFab, secondaryFab, buttonGroup, allSessionsButton, mySessionsButton, gridView, listView, profileCard, profileImage, titleText, joinNow, sessionMuteVideoButton, sessionMuteAudioButton, agoraVideosContainerContainer, agoraVideosContainer, videoPlayer, itemsLayout, panelContainer, bottomPanel, bottomRow, footerContainer, sectionVideoPreview);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object. The
    // message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
