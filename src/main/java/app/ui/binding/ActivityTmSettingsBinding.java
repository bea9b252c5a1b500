/*
 * Inflates the activity_tm_settings layout, or takes one already inflated, finds its forty-six
 * child views by id and holds them in final fields beside the RelativeLayout root. The views form
 * rows of card, label and sometimes value, plus a close button, one icon and one arrow for each of
 * six rows, and twelve dividers. bind is the only caller of the private constructor and passes
 * every view by position, so each field is set once and is non-null. Lookup stops at the first id
 * not found and throws a NullPointerException carrying that id's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the activity_tm_settings layout.
 */
public final class ActivityTmSettingsBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; the cast in bind makes it a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * container and title are plain View, so only View methods are available on them without a cast.
   */
  @NonNull
  public final View container;

  @NonNull
  public final View title;

  /**
   * Each settings row is a card holding a label and, for printer, projection and location, a
   * value.
   */
  @NonNull
  public final View printerCard;

  @NonNull
  public final View printerLabel;

  /**
   * printerValue and locationValue are TextView, so their text can be set directly, while
   * projectionValue below is a plain View and needs a cast for that.
   */
  @NonNull
  public final TextView printerValue;

  @NonNull
  public final View projectionCard;

  @NonNull
  public final View projectionLabel;

  @NonNull
  public final View projectionValue;

  @NonNull
  public final View locationCard;

  @NonNull
  public final View locationLabel;

  @NonNull
  public final TextView locationValue;

  /**
   * The scan, analytics and advanced rows have no value field, only a card and a label.
   */
  @NonNull
  public final View scanCard;

  @NonNull
  public final View scanLabel;

  @NonNull
  public final View analyticsCard;

  @NonNull
  public final View analyticsLabel;

  @NonNull
  public final View advancedCard;

  @NonNull
  public final View advancedLabel;

  /**
   * The reload and exit rows have TextView labels, while the other card labels are plain View.
   */
  @NonNull
  public final View reloadConfigurationCard;

  @NonNull
  public final TextView reloadConfigurationLabel;

  @NonNull
  public final View exitCard;

  @NonNull
  public final TextView exitLabel;

  /**
   * Icons and arrows are ImageView, so drawables and tints can be set on them directly.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView printerIcon;

  @NonNull
  public final ImageView projectionIcon;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final ImageView analyticsIcon;

  @NonNull
  public final ImageView advancedIcon;

  @NonNull
  public final ImageView printerArrow;

  @NonNull
  public final ImageView projectionArrow;

  @NonNull
  public final ImageView locationArrow;

  @NonNull
  public final ImageView scanArrow;

  @NonNull
  public final ImageView analyticsArrow;

  @NonNull
  public final ImageView advancedArrow;

  /**
   * Dividers are declared out of numeric order (7, 8, 5, 11, 2, 1, 9, 3, 4, 10, 6, 12); the
   * constructor and bind repeat this order, so keep all three in step when adding one.
   */
  @NonNull
  public final View divider7;

  @NonNull
  public final View divider8;

  @NonNull
  public final View divider5;

  @NonNull
  public final View divider11;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider9;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider10;

  @NonNull
  public final View divider6;

  @NonNull
  public final View divider12;

  /**
   * Every argument is assigned by position from the single call at the end of bind; with forty-six
   * parameters, most of them View, a swapped pair in that call still compiles and puts the wrong
   * view in a field.
   */
  private ActivityTmSettingsBinding(@NonNull RelativeLayout rootView, @NonNull View container,
      @NonNull View title, @NonNull View printerCard, @NonNull View printerLabel,
      @NonNull TextView printerValue, @NonNull View projectionCard, @NonNull View projectionLabel,
      @NonNull View projectionValue, @NonNull View locationCard, @NonNull View locationLabel,
      @NonNull TextView locationValue, @NonNull View scanCard, @NonNull View scanLabel,
      @NonNull View analyticsCard, @NonNull View analyticsLabel, @NonNull View advancedCard,
      @NonNull View advancedLabel, @NonNull View reloadConfigurationCard,
      @NonNull TextView reloadConfigurationLabel, @NonNull View exitCard,
      @NonNull TextView exitLabel, @NonNull ImageView closeButton, @NonNull ImageView printerIcon,
      @NonNull ImageView projectionIcon, @NonNull ImageView locationIcon,
      @NonNull ImageView scanIcon, @NonNull ImageView analyticsIcon,
      @NonNull ImageView advancedIcon, @NonNull ImageView printerArrow,
      @NonNull ImageView projectionArrow, @NonNull ImageView locationArrow,
      @NonNull ImageView scanArrow, @NonNull ImageView analyticsArrow,
      @NonNull ImageView advancedArrow, @NonNull View divider7, @NonNull View divider8,
      @NonNull View divider5, @NonNull View divider11, @NonNull View divider2,
      @NonNull View divider1, @NonNull View divider9, @NonNull View divider3,
      @NonNull View divider4, @NonNull View divider10, @NonNull View divider6,
      @NonNull View divider12) {
    // Plain field stores with no checks; the fields are non-null because bind has found each view
    // before calling.
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.printerCard = printerCard;
    this.printerLabel = printerLabel;
    this.printerValue = printerValue;
    this.projectionCard = projectionCard;
    this.projectionLabel = projectionLabel;
    this.projectionValue = projectionValue;
    this.locationCard = locationCard;
    this.locationLabel = locationLabel;
    this.locationValue = locationValue;
    this.scanCard = scanCard;
    this.scanLabel = scanLabel;
    this.analyticsCard = analyticsCard;
    this.analyticsLabel = analyticsLabel;
    this.advancedCard = advancedCard;
    this.advancedLabel = advancedLabel;
    this.reloadConfigurationCard = reloadConfigurationCard;
    this.reloadConfigurationLabel = reloadConfigurationLabel;
    this.exitCard = exitCard;
    this.exitLabel = exitLabel;
    this.closeButton = closeButton;
    this.printerIcon = printerIcon;
    this.projectionIcon = projectionIcon;
    this.locationIcon = locationIcon;
    this.scanIcon = scanIcon;
    this.analyticsIcon = analyticsIcon;
    this.advancedIcon = advancedIcon;
    this.printerArrow = printerArrow;
    this.projectionArrow = projectionArrow;
    this.locationArrow = locationArrow;
    this.scanArrow = scanArrow;
    this.analyticsArrow = analyticsArrow;
    this.advancedArrow = advancedArrow;
    // The divider fields follow the same mixed order as the parameters, so check that names match
    // here rather than positions.
    this.divider7 = divider7;
    this.divider8 = divider8;
    this.divider5 = divider5;
    this.divider11 = divider11;
    this.divider2 = divider2;
    this.divider1 = divider1;
    this.divider9 = divider9;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider10 = divider10;
    this.divider6 = divider6;
    this.divider12 = divider12;
  }

  /**
   * Returns the root with its RelativeLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityTmSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate's return value as the settings layout's own root, which bind needs; the
    // parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_tm_settings, parent, false);
    // Attaching needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTmSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id first, then breaks out of this block on null and skips the constructor
    // call; when several views are missing, the one reported is the first in this order.
    missingId: {
      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.printer_card;
      View printerCard = ViewBindings.findChildViewById(rootView, id);
      if (printerCard == null) {
        break missingId;
      }

      id = R.id.printer_label;
      View printerLabel = ViewBindings.findChildViewById(rootView, id);
      if (printerLabel == null) {
        break missingId;
      }

      // The lookup type must match the field: the result is assigned to a TextView, so a view of
      // another type under this id fails here with ClassCastException.
      id = R.id.printer_value;
      TextView printerValue = ViewBindings.findChildViewById(rootView, id);
      if (printerValue == null) {
        break missingId;
      }

      id = R.id.projection_card;
      View projectionCard = ViewBindings.findChildViewById(rootView, id);
      if (projectionCard == null) {
        break missingId;
      }

      id = R.id.projection_label;
      View projectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (projectionLabel == null) {
        break missingId;
      }

      // projection_value is taken as a View here, matching its field; changing the field to
      // TextView means changing this local type as well.
      id = R.id.projection_value;
      View projectionValue = ViewBindings.findChildViewById(rootView, id);
      if (projectionValue == null) {
        break missingId;
      }

      id = R.id.location_card;
      View locationCard = ViewBindings.findChildViewById(rootView, id);
      if (locationCard == null) {
        break missingId;
      }

      id = R.id.location_label;
      View locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.location_value;
      TextView locationValue = ViewBindings.findChildViewById(rootView, id);
      if (locationValue == null) {
        break missingId;
      }

      id = R.id.scan_card;
      View scanCard = ViewBindings.findChildViewById(rootView, id);
      if (scanCard == null) {
        break missingId;
      }

      id = R.id.scan_label;
      View scanLabel = ViewBindings.findChildViewById(rootView, id);
      if (scanLabel == null) {
        break missingId;
      }

      id = R.id.analytics_card;
      View analyticsCard = ViewBindings.findChildViewById(rootView, id);
      if (analyticsCard == null) {
        break missingId;
      }

      id = R.id.analytics_label;
      View analyticsLabel = ViewBindings.findChildViewById(rootView, id);
      if (analyticsLabel == null) {
        break missingId;
      }

      id = R.id.advanced_card;
      View advancedCard = ViewBindings.findChildViewById(rootView, id);
      if (advancedCard == null) {
        break missingId;
      }

      id = R.id.advanced_label;
      View advancedLabel = ViewBindings.findChildViewById(rootView, id);
      if (advancedLabel == null) {
        break missingId;
      }

      id = R.id.reload_configuration_card;
      View reloadConfigurationCard = ViewBindings.findChildViewById(rootView, id);
      if (reloadConfigurationCard == null) {
        break missingId;
      }

      // reload_configuration_label is taken as a TextView, matching its field; the plain View
      // labels above accept any view type under their ids.
      id = R.id.reload_configuration_label;
      TextView reloadConfigurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (reloadConfigurationLabel == null) {
        break missingId;
      }

      id = R.id.exit_card;
      View exitCard = ViewBindings.findChildViewById(rootView, id);
      if (exitCard == null) {
        break missingId;
      }

      id = R.id.exit_label;
      TextView exitLabel = ViewBindings.findChildViewById(rootView, id);
      if (exitLabel == null) {
        break missingId;
      }

      // close_button is looked up after every card row, so a layout missing both it and a row card
      // reports the row card.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.printer_icon;
      ImageView printerIcon = ViewBindings.findChildViewById(rootView, id);
      if (printerIcon == null) {
        break missingId;
      }

      // Icons are looked up in row order, printer through advanced, the same order as the arrows
      // below.
      id = R.id.projection_icon;
      ImageView projectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (projectionIcon == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.scan_icon;
      ImageView scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = R.id.analytics_icon;
      ImageView analyticsIcon = ViewBindings.findChildViewById(rootView, id);
      if (analyticsIcon == null) {
        break missingId;
      }

      id = R.id.advanced_icon;
      ImageView advancedIcon = ViewBindings.findChildViewById(rootView, id);
      if (advancedIcon == null) {
        break missingId;
      }

      // Arrows exist for the same six rows as icons; the reload and exit rows have neither.
      id = R.id.printer_arrow;
      ImageView printerArrow = ViewBindings.findChildViewById(rootView, id);
      if (printerArrow == null) {
        break missingId;
      }

      id = R.id.projection_arrow;
      ImageView projectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (projectionArrow == null) {
        break missingId;
      }

      id = R.id.location_arrow;
      ImageView locationArrow = ViewBindings.findChildViewById(rootView, id);
      if (locationArrow == null) {
        break missingId;
      }

      id = R.id.scan_arrow;
      ImageView scanArrow = ViewBindings.findChildViewById(rootView, id);
      if (scanArrow == null) {
        break missingId;
      }

      id = R.id.analytics_arrow;
      ImageView analyticsArrow = ViewBindings.findChildViewById(rootView, id);
      if (analyticsArrow == null) {
        break missingId;
      }

      id = R.id.advanced_arrow;
      ImageView advancedArrow = ViewBindings.findChildViewById(rootView, id);
      if (advancedArrow == null) {
        break missingId;
      }

      // Dividers are checked in the same mixed order as the fields, starting with divider7, so
      // when divider1 and divider7 are both missing the error names divider7.
      id = R.id.divider7;
      View divider7 = ViewBindings.findChildViewById(rootView, id);
      if (divider7 == null) {
        break missingId;
      }

      id = R.id.divider8;
      View divider8 = ViewBindings.findChildViewById(rootView, id);
      if (divider8 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.divider11;
      View divider11 = ViewBindings.findChildViewById(rootView, id);
      if (divider11 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider9;
      View divider9 = ViewBindings.findChildViewById(rootView, id);
      if (divider9 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider10;
      View divider10 = ViewBindings.findChildViewById(rootView, id);
      if (divider10 == null) {
        break missingId;
      }

      id = R.id.divider6;
      View divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      // divider12 is the last lookup; reaching the return below means all forty-six views were
      // found.
      id = R.id.divider12;
      View divider12 = ViewBindings.findChildViewById(rootView, id);
      if (divider12 == null) {
        break missingId;
      }

      // Argument order here must match the constructor parameter by parameter; the cast throws
      // ClassCastException when rootView is not a RelativeLayout.
      return new ActivityTmSettingsBinding((RelativeLayout) rootView, container, title, printerCard,
          printerLabel, printerValue, projectionCard, projectionLabel, projectionValue,
          locationCard, locationLabel, locationValue, scanCard, scanLabel, analyticsCard,
          analyticsLabel, advancedCard, advancedLabel, reloadConfigurationCard,
          reloadConfigurationLabel, exitCard, exitLabel, closeButton, printerIcon, projectionIcon,
          locationIcon, scanIcon, analyticsIcon, advancedIcon, printerArrow, projectionArrow,
          locationArrow, scanArrow, analyticsArrow, advancedArrow, divider7, divider8, divider5,
          divider11, divider2, divider1, divider9, divider3, divider4, divider10, divider6,
          divider12);
    }
    // id holds the first missing view, and getResourceName gives its package:id/entry name, for
    // example one ending in id/divider7.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix and that name, for example the prefix followed by a name
    // ending in id/scan_card.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
