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

/**
 * Holds typed references to the settings layout under a ConstraintLayout root. The five row fields
 * hold bindings built from included views rather than the views themselves; all other fields are
 * plain views.
 */
public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final AgendaItemsSync rowOne;

  @NonNull
  public final SegmentedButton firstToggle;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final AgendaSync rowTwo;

  @NonNull
  public final SegmentedButton secondToggle;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final MuteRowBinding rowThree;

  @NonNull
  public final SegmentedButton thirdToggle;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final ThemeRowBinding rowFour;

  @NonNull
  public final SegmentedButton fourthToggle;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final LanguageRowBinding rowFive;

  @NonNull
  public final SegmentedButton fifthToggle;

  @NonNull
  public final LinearLayout fifthRow;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final SegmentedButtonGroup segmentedGroup;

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

  private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull AgendaItemsSync rowOne, @NonNull SegmentedButton firstToggle,
      @NonNull LinearLayout firstRow, @NonNull AgendaSync rowTwo,
      @NonNull SegmentedButton secondToggle, @NonNull LinearLayout secondRow,
      @NonNull MuteRowBinding rowThree, @NonNull SegmentedButton thirdToggle,
      @NonNull LinearLayout thirdRow, @NonNull ThemeRowBinding rowFour,
      @NonNull SegmentedButton fourthToggle, @NonNull LinearLayout fourthRow,
      @NonNull LanguageRowBinding rowFive, @NonNull SegmentedButton fifthToggle,
      @NonNull LinearLayout fifthRow, @NonNull RelativeLayout bottomLayout,
      @NonNull SegmentedButtonGroup segmentedGroup, @NonNull FloatingActionButton fab,
      @NonNull TextView badgeText, @NonNull CardView cardView, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull ImageView thumbImage,
      @NonNull RelativeLayout headerLayout, @NonNull RelativeLayout footerLayout,
      @NonNull TextView footerText, @NonNull ImageView footerImage, @NonNull CardView footerCard) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.rowOne = rowOne;
    this.firstToggle = firstToggle;
    this.firstRow = firstRow;
    this.rowTwo = rowTwo;
    this.secondToggle = secondToggle;
    this.secondRow = secondRow;
    this.rowThree = rowThree;
    this.thirdToggle = thirdToggle;
    this.thirdRow = thirdRow;
    this.rowFour = rowFour;
    this.fourthToggle = fourthToggle;
    this.fourthRow = fourthRow;
    this.rowFive = rowFive;
    this.fifthToggle = fifthToggle;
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
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the layout's root are not applied
    // until the view is added somewhere with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that inflate returns this layout's root rather than parent, which
    // keeps bind searching the right tree. parent is still passed so the root gets matching layout
    // params.
    View root = inflater.inflate(R.layout.settings, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks past the return to the throw below, with id already naming the
    // missing view. Lookups run in this order, so only the first missing id is reported.
    missingId: {
      // Several fields take ids whose names differ from the field: cardView uses settings_card,
      // titleText uses settings_title, subtitleText uses settings_subtitle, and bottomLayout uses
      // settings_bottom_layout. An error names the id, not the field.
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

      // Each included row is found as a plain View and then wrapped by its own binding class right
      // away. That bind runs before the remaining ids here are checked, so any failure from it
      // surfaces ahead of any later missing view.
      id = R.id.row_one;
      View rowOne = ViewBindings.findChildViewById(rootView, R.id.row_one);
      if (rowOne == null) {
        break missingId;
      }
      AgendaItemsSync rowOneBinding = AgendaItemsSync.bind(rowOne);

      id = R.id.first_toggle;
      SegmentedButton firstToggle = ViewBindings.findChildViewById(rootView, R.id.first_toggle);
      if (firstToggle == null) {
        break missingId;
      }

      id = R.id.first_row;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, R.id.first_row);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.row_two;
      View rowTwo = ViewBindings.findChildViewById(rootView, R.id.row_two);
      if (rowTwo == null) {
        break missingId;
      }
      AgendaSync rowTwoBinding = AgendaSync.bind(rowTwo);

      id = R.id.second_toggle;
      SegmentedButton secondToggle = ViewBindings.findChildViewById(rootView, R.id.second_toggle);
      if (secondToggle == null) {
        break missingId;
      }

      id = R.id.second_row;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, R.id.second_row);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.row_three;
      View rowThree = ViewBindings.findChildViewById(rootView, R.id.row_three);
      if (rowThree == null) {
        break missingId;
      }
      MuteRowBinding rowThreeBinding = MuteRowBinding.bind(rowThree);

      id = R.id.third_toggle;
      SegmentedButton thirdToggle = ViewBindings.findChildViewById(rootView, R.id.third_toggle);
      if (thirdToggle == null) {
        break missingId;
      }

      id = R.id.third_row;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, R.id.third_row);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.row_four;
      View rowFour = ViewBindings.findChildViewById(rootView, R.id.row_four);
      if (rowFour == null) {
        break missingId;
      }
      ThemeRowBinding rowFourBinding = ThemeRowBinding.bind(rowFour);

      id = R.id.fourth_toggle;
      SegmentedButton fourthToggle = ViewBindings.findChildViewById(rootView, R.id.fourth_toggle);
      if (fourthToggle == null) {
        break missingId;
      }

      id = R.id.fourth_row;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, R.id.fourth_row);
      if (fourthRow == null) {
        break missingId;
      }

      id = R.id.row_five;
      View rowFive = ViewBindings.findChildViewById(rootView, R.id.row_five);
      if (rowFive == null) {
        break missingId;
      }
      LanguageRowBinding rowFiveBinding = LanguageRowBinding.bind(rowFive);

      id = R.id.fifth_toggle;
      SegmentedButton fifthToggle = ViewBindings.findChildViewById(rootView, R.id.fifth_toggle);
      if (fifthToggle == null) {
        break missingId;
      }

      id = R.id.fifth_row;
      LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, R.id.fifth_row);
      if (fifthRow == null) {
        break missingId;
      }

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

      // The profile card layout also uses the badge_text id. Lookups here stay inside this root,
      // so the two never match each other's views.
      id = R.id.badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, R.id.badge_text);
      if (badgeText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup has succeeded. A root
      // of another type passes all the checks above and then throws ClassCastException.
      return new SettingsBinding((ConstraintLayout) rootView, actionButton, rowOneBinding,
          firstToggle, firstRow, rowTwoBinding, secondToggle, secondRow, rowThreeBinding,
          thirdToggle, thirdRow, rowFourBinding, fourthToggle, fourthRow, rowFiveBinding,
          fifthToggle, fifthRow, bottomLayout, segmentedGroup, fab, badgeText, cardView, iconImage,
          titleText, contentLayout, subtitleText, thumbImage, headerLayout, footerLayout,
          footerText, footerImage, footerCard);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
