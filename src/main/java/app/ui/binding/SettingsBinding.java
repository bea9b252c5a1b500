/*
 * Binds the inflated settings layout, whose root is a ConstraintLayout, to typed fields for its
 * cards, header, footer, toggles and rows. Five rows each pair an included layout with a
 * SegmentedButton toggle and a LinearLayout. bind finds each included layout as a plain View and
 * wraps it in that layout's own binding class, so those fields hold nested bindings instead of
 * views. Lookups run in one fixed order, and the first null result ends bind with a
 * NullPointerException naming that id. Once everything is found, the private constructor receives
 * all values by position and stores them.
 */
package app.ui.binding;

import io.aida.plato.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  /**
   * Holds the nested binding made from the view under row_one; views inside that included layout
   * are reached through this object, not through fields declared here.
   */
  @NonNull
  public final TextRecyclerBinding exhibitorDownloads;

  @NonNull
  public final SegmentedButton exhibitorDownloadsButton;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final CommentListBinding exhibitorGallery;

  @NonNull
  public final SegmentedButton exhibitorGalleryButton;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final MuteRowBinding exhibitorInfo;

  @NonNull
  public final SegmentedButton exhibitorInfoButton;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final PeopleSectionBinding exhibitorPeople;

  @NonNull
  public final SegmentedButton exhibitorPeopleButton;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final LanguageRowBinding exhibitorRooms;

  @NonNull
  public final SegmentedButton exhibitorRoomsButton;

  @NonNull
  public final LinearLayout fifthRow;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final SegmentedButtonGroup segmentedGroup;

  /**
   * Its type is the FloatingActionButton class imported from the app's components package, so the
   * methods available are the ones that class defines.
   */
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  /**
   * Found by id under the root, so it is a different ConstraintLayout from the one getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView footerImage;

  @NonNull
  public final CardView footerCard;

  @NonNull
  public final CardView card;

  @NonNull
  public final RelativeLayout exhibitorTopBar;

  /**
   * bind passes these arguments by position, in an order that differs from its lookups. Several
   * parameters share a type, such as the five SegmentedButtons or the CardViews cardView,
   * footerCard and card. A misordered argument among these would compile and bind the wrong view,
   * so this list and the final call in bind must change together.
   */
  private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull TextRecyclerBinding exhibitorDownloads, @NonNull SegmentedButton exhibitorDownloadsButton,
      @NonNull LinearLayout firstRow, @NonNull CommentListBinding exhibitorGallery,
      @NonNull SegmentedButton exhibitorGalleryButton, @NonNull LinearLayout secondRow,
      @NonNull MuteRowBinding exhibitorInfo, @NonNull SegmentedButton exhibitorInfoButton,
      @NonNull LinearLayout thirdRow, @NonNull PeopleSectionBinding exhibitorPeople,
      @NonNull SegmentedButton exhibitorPeopleButton, @NonNull LinearLayout fourthRow,
      @NonNull LanguageRowBinding exhibitorRooms, @NonNull SegmentedButton exhibitorRoomsButton,
      @NonNull LinearLayout fifthRow, @NonNull RelativeLayout bottomLayout,
      @NonNull SegmentedButtonGroup segmentedGroup, @NonNull FloatingActionButton fab,
      @NonNull TextView badgeText, @NonNull CardView cardView, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull ImageView thumbImage,
      @NonNull RelativeLayout headerLayout, @NonNull RelativeLayout footerLayout,
      @NonNull TextView footerText, @NonNull ImageView footerImage, @NonNull CardView footerCard,
      @NonNull CardView card, @NonNull RelativeLayout exhibitorTopBar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.exhibitorDownloads = exhibitorDownloads;
    this.exhibitorDownloadsButton = exhibitorDownloadsButton;
    this.firstRow = firstRow;
    this.exhibitorGallery = exhibitorGallery;
    this.exhibitorGalleryButton = exhibitorGalleryButton;
    this.secondRow = secondRow;
    this.exhibitorInfo = exhibitorInfo;
    this.exhibitorInfoButton = exhibitorInfoButton;
    this.thirdRow = thirdRow;
    this.exhibitorPeople = exhibitorPeople;
    this.exhibitorPeopleButton = exhibitorPeopleButton;
    this.fourthRow = fourthRow;
    this.exhibitorRooms = exhibitorRooms;
    this.exhibitorRoomsButton = exhibitorRoomsButton;
    this.fifthRow = fifthRow;
    this.bottomLayout = bottomLayout;
    this.segmentedGroup = segmentedGroup;
    this.fab = fab;
    this.badgeText = badgeText;
    this.cardView = cardView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.thumbImage = thumbImage;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.footerImage = footerImage;
    this.footerCard = footerCard;
    this.card = card;
    this.exhibitorTopBar = exhibitorTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind sees the settings root itself. When attachToParent is
    // true, addView attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The card, header and action button are checked before any row. A layout missing both
      // settings_card and row_three reports settings_card.
      id = R.id.settings_card;
      CardView cardView = ViewBindings.findChildViewById(rootView, R.id.settings_card);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.settings_title);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      // The root ConstraintLayout is never looked up. It is cast only when the binding is built,
      // so this lookup cannot return the root.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.settings_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.settings_subtitle);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, R.id.thumb_image);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.row_one;
      // The included layout is first found as a plain View, so if it is absent the error names
      // row_one itself, not a view inside it.
      View exhibitorDownloads = ViewBindings.findChildViewById(rootView, R.id.row_one);
      if (exhibitorDownloads == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. If it throws, nothing after it is
      // checked, and a later missing id in this layout goes unreported.
      TextRecyclerBinding exhibitorDownloadsBinding = TextRecyclerBinding.bind(exhibitorDownloads);

      // Each row is checked in three steps: the included layout, then its toggle, then its
      // LinearLayout. The error therefore names the first missing part of the earliest incomplete
      // row.
      id = R.id.first_toggle;
      SegmentedButton exhibitorDownloadsButton = ViewBindings.findChildViewById(rootView, R.id.first_toggle);
      if (exhibitorDownloadsButton == null) {
        break missingId;
      }

      id = R.id.first_row;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, R.id.first_row);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.row_two;
      View exhibitorGallery = ViewBindings.findChildViewById(rootView, R.id.row_two);
      if (exhibitorGallery == null) {
        break missingId;
      }
      // Same pairing as row_one. row_two is wrapped by CommentListBinding, and the
      // exhibitorGallery field receives that binding, not the raw view.
      CommentListBinding exhibitorGalleryBinding = CommentListBinding.bind(exhibitorGallery);

      id = R.id.second_toggle;
      SegmentedButton exhibitorGalleryButton = ViewBindings.findChildViewById(rootView, R.id.second_toggle);
      if (exhibitorGalleryButton == null) {
        break missingId;
      }

      id = R.id.second_row;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, R.id.second_row);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.row_three;
      View exhibitorInfo = ViewBindings.findChildViewById(rootView, R.id.row_three);
      if (exhibitorInfo == null) {
        break missingId;
      }
      // row_three is handed to MuteRowBinding, whose result fills exhibitorInfo.
      MuteRowBinding exhibitorInfoBinding = MuteRowBinding.bind(exhibitorInfo);

      id = R.id.third_toggle;
      SegmentedButton exhibitorInfoButton = ViewBindings.findChildViewById(rootView, R.id.third_toggle);
      if (exhibitorInfoButton == null) {
        break missingId;
      }

      id = R.id.third_row;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, R.id.third_row);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.row_four;
      View exhibitorPeople = ViewBindings.findChildViewById(rootView, R.id.row_four);
      if (exhibitorPeople == null) {
        break missingId;
      }
      // row_four is handed to PeopleSectionBinding, whose result fills exhibitorPeople.
      PeopleSectionBinding exhibitorPeopleBinding = PeopleSectionBinding.bind(exhibitorPeople);

      id = R.id.fourth_toggle;
      SegmentedButton exhibitorPeopleButton = ViewBindings.findChildViewById(rootView, R.id.fourth_toggle);
      if (exhibitorPeopleButton == null) {
        break missingId;
      }

      id = R.id.fourth_row;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, R.id.fourth_row);
      if (fourthRow == null) {
        break missingId;
      }

      id = R.id.row_five;
      View exhibitorRooms = ViewBindings.findChildViewById(rootView, R.id.row_five);
      if (exhibitorRooms == null) {
        break missingId;
      }
      // row_five is handed to LanguageRowBinding, whose result fills exhibitorRooms. This is the
      // last nested binding; every lookup after this point is a plain view.
      LanguageRowBinding exhibitorRoomsBinding = LanguageRowBinding.bind(exhibitorRooms);

      id = R.id.fifth_toggle;
      SegmentedButton exhibitorRoomsButton = ViewBindings.findChildViewById(rootView, R.id.fifth_toggle);
      if (exhibitorRoomsButton == null) {
        break missingId;
      }

      id = R.id.fifth_row;
      LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, R.id.fifth_row);
      if (fifthRow == null) {
        break missingId;
      }

      // Footer views are checked only after all five rows are complete, so a missing footer id is
      // reported only when no row part is missing.
      id = R.id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, R.id.footer_layout);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.footer_image;
      ImageView footerImage = ViewBindings.findChildViewById(rootView, R.id.footer_image);
      if (footerImage == null) {
        break missingId;
      }

      id = R.id.footer_card;
      CardView footerCard = ViewBindings.findChildViewById(rootView, R.id.footer_card);
      if (footerCard == null) {
        break missingId;
      }

      id = R.id.settings_bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView,
          R.id.settings_bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.segmented_group;
      SegmentedButtonGroup segmentedGroup = ViewBindings.findChildViewById(rootView,
          R.id.segmented_group);
      if (segmentedGroup == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, R.id.fab);
      if (fab == null) {
        break missingId;
      }

      // badge_text is the same R.id field that ProfileCardBinding2 reads for fourthTitle, so both
      // bindings look up the same numeric id in their own layouts.
      id = R.id.badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, R.id.badge_text);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.exhibitor_card;
      CardView card = ViewBindings.findChildViewById(rootView, R.id.exhibitor_card);
      if (card == null) {
        break missingId;
      }

      id = R.id.exhibitor_top_bar;
      RelativeLayout exhibitorTopBar = ViewBindings.findChildViewById(rootView, R.id.exhibitor_top_bar);
      if (exhibitorTopBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup and nested bind has
      // succeeded. A root of another type therefore fails last, with ClassCastException instead of
      // the missing-view exception.
      return new SettingsBinding((ConstraintLayout) rootView, actionButton, exhibitorDownloadsBinding,
          exhibitorDownloadsButton, firstRow, exhibitorGalleryBinding, exhibitorGalleryButton, secondRow, exhibitorInfoBinding,
          exhibitorInfoButton, thirdRow, exhibitorPeopleBinding, exhibitorPeopleButton, fourthRow, exhibitorRoomsBinding,
          exhibitorRoomsButton, fifthRow, bottomLayout, segmentedGroup, fab, badgeText, cardView, iconImage,
          titleText, contentLayout, subtitleText, thumbImage, headerLayout, footerLayout,
          footerText, footerImage, footerCard, card, exhibitorTopBar);
    }
    // Runs only after a break, with id left at the lookup that returned null. getResourceName
    // turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
