/*
 * Binds the registration layout by resolving forty-two required child views under a RelativeLayout
 * root and keeping them in final public fields. inflate creates the tree and hands its root to
 * bind, which runs one lookup per id in a fixed order inside a labeled block, all sharing one id
 * variable. The first lookup that returns null stops the sequence and leads to a
 * NullPointerException carrying that id's resource name. When all lookups succeed, the views go to
 * the private constructor in one positional call, so a binding always reflects the single tree
 * passed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/**
 * Holds typed references to the views of the registration layout.
 */
public final class RegistrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the imported BottomSheetLayout class, so the view under bottom_sheet must be that
   * class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final BottomSheetLayout bottomSheet;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final View statusProgress;

  @NonNull
  public final View statusLayout;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusTitle;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final View upgradeSuccessLayout;

  @NonNull
  public final ImageView upgradeSuccessIcon;

  @NonNull
  public final TextView upgradeSuccessTitle;

  @NonNull
  public final TextView upgradeSuccessMessage;

  @NonNull
  public final TextView upgradeTicketName;

  /**
   * Unlike addonsList, this one is typed only as View, so RecyclerView methods on it need a cast.
   */
  @NonNull
  public final View upgradeAddonsList;

  @NonNull
  public final ImageView qrCodeImage;

  /**
   * One of four RecyclerView fields, alongside billingFieldsRecycler, userFieldsRecycler and
   * addonsList. Their lookups fail with ClassCastException if the view under the id is not a
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView ticketTypesList;

  @NonNull
  public final View accessCodeLayout;

  @NonNull
  public final View selectedTicketLayout;

  @NonNull
  public final View formLayout;

  @NonNull
  public final TextView selectedTicketName;

  @NonNull
  public final TextView waitlistLabel;

  @NonNull
  public final View billingLayout;

  @NonNull
  public final View promoLayout;

  @NonNull
  public final RecyclerView billingFieldsRecycler;

  @NonNull
  public final TextView totalPriceText;

  @NonNull
  public final RecyclerView userFieldsRecycler;

  @NonNull
  public final TextView noAdditionalDetailsText;

  @NonNull
  public final RecyclerView addonsList;

  /**
   * Like the other layout and container fields typed as View, this one needs a cast before
   * layout-specific methods such as adding children.
   */
  @NonNull
  public final View registrationContainer;

  @NonNull
  public final View upgradeTicketsLayout;

  @NonNull
  public final View promoAppliedLayout;

  @NonNull
  public final TextView havePromoText;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView promoAppliedText;

  @NonNull
  public final TextView removePromoText;

  @NonNull
  public final TextView billingInfoTitle;

  /**
   * Typed as plain View, so text methods are unavailable on it without a cast.
   */
  @NonNull
  public final View registrationTitle;

  @NonNull
  public final ImageView ticketIcon;

  @NonNull
  public final View ticketHeader;

  @NonNull
  public final TextView accessCodeText;

  @NonNull
  public final View primaryDivider;

  @NonNull
  public final View secondaryDivider;

  /**
   * A CheckBox despite the name; the lookup for terms_switch casts to CheckBox, so a view of
   * another class under that id fails with ClassCastException.
   */
  @NonNull
  public final CheckBox termsSwitch;

  /**
   * Takes forty-three positional arguments: the root first, then the views in field order. Many
   * share the TextView or View type, so a swapped pair still compiles and silently binds the wrong
   * view to a field.
   */
  private RegistrationBinding(@NonNull RelativeLayout rootView, @NonNull BottomSheetLayout bottomSheet,
      @NonNull TextView submitButton, @NonNull View statusProgress, @NonNull View statusLayout,
      @NonNull ImageView statusIcon, @NonNull TextView statusTitle, @NonNull TextView statusMessage,
      @NonNull View upgradeSuccessLayout, @NonNull ImageView upgradeSuccessIcon,
      @NonNull TextView upgradeSuccessTitle, @NonNull TextView upgradeSuccessMessage,
      @NonNull TextView upgradeTicketName, @NonNull View upgradeAddonsList,
      @NonNull ImageView qrCodeImage, @NonNull RecyclerView ticketTypesList,
      @NonNull View accessCodeLayout, @NonNull View selectedTicketLayout, @NonNull View formLayout,
      @NonNull TextView selectedTicketName, @NonNull TextView waitlistLabel,
      @NonNull View billingLayout, @NonNull View promoLayout,
      @NonNull RecyclerView billingFieldsRecycler, @NonNull TextView totalPriceText,
      @NonNull RecyclerView userFieldsRecycler, @NonNull TextView noAdditionalDetailsText,
      @NonNull RecyclerView addonsList, @NonNull View registrationContainer,
      @NonNull View upgradeTicketsLayout, @NonNull View promoAppliedLayout,
      @NonNull TextView havePromoText, @NonNull TextView termsText,
      @NonNull TextView promoAppliedText, @NonNull TextView removePromoText,
      @NonNull TextView billingInfoTitle, @NonNull View registrationTitle,
      @NonNull ImageView ticketIcon, @NonNull View ticketHeader, @NonNull TextView accessCodeText,
      @NonNull View primaryDivider, @NonNull View secondaryDivider, @NonNull CheckBox termsSwitch) {
    // Each field is final and assigned exactly once here, so no field can later point at a
    // different view.
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.submitButton = submitButton;
    this.statusProgress = statusProgress;
    this.statusLayout = statusLayout;
    this.statusIcon = statusIcon;
    this.statusTitle = statusTitle;
    this.statusMessage = statusMessage;
    this.upgradeSuccessLayout = upgradeSuccessLayout;
    this.upgradeSuccessIcon = upgradeSuccessIcon;
    this.upgradeSuccessTitle = upgradeSuccessTitle;
    this.upgradeSuccessMessage = upgradeSuccessMessage;
    this.upgradeTicketName = upgradeTicketName;
    this.upgradeAddonsList = upgradeAddonsList;
    this.qrCodeImage = qrCodeImage;
    this.ticketTypesList = ticketTypesList;
    this.accessCodeLayout = accessCodeLayout;
    this.selectedTicketLayout = selectedTicketLayout;
    this.formLayout = formLayout;
    this.selectedTicketName = selectedTicketName;
    this.waitlistLabel = waitlistLabel;
    this.billingLayout = billingLayout;
    this.promoLayout = promoLayout;
    this.billingFieldsRecycler = billingFieldsRecycler;
    this.totalPriceText = totalPriceText;
    this.userFieldsRecycler = userFieldsRecycler;
    this.noAdditionalDetailsText = noAdditionalDetailsText;
    this.addonsList = addonsList;
    this.registrationContainer = registrationContainer;
    this.upgradeTicketsLayout = upgradeTicketsLayout;
    this.promoAppliedLayout = promoAppliedLayout;
    this.havePromoText = havePromoText;
    this.termsText = termsText;
    this.promoAppliedText = promoAppliedText;
    this.removePromoText = removePromoText;
    this.billingInfoTitle = billingInfoTitle;
    this.registrationTitle = registrationTitle;
    this.ticketIcon = ticketIcon;
    this.ticketHeader = ticketHeader;
    this.accessCodeText = accessCodeText;
    this.primaryDivider = primaryDivider;
    this.secondaryDivider = secondaryDivider;
    this.termsSwitch = termsSwitch;
  }

  /**
   * Covariant override of ViewBinding.getRoot, returning the root as a RelativeLayout so callers
   * need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root rather than parent, which bind
    // needs. parent still provides layout params, and attachToParent true requires parent to be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is also public, so a caller holding an already inflated registration tree can skip
    // inflate and bind it directly.
    return bind(root);
  }

  @NonNull
  public static RegistrationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and each failure breaks out with id still holding the failing
    // id, so only the first absent view is reported. For example, if everything through
    // form_layout is present but selected_ticket_name is missing, eighteen lookups succeed and the
    // nineteenth fails. The exception then names selected_ticket_name, and the remaining
    // twenty-three lookups are never tried.
    missingId: {
      id = R.id.bottom_sheet;
      // findChildViewById is generic, so its result is cast to BottomSheetLayout at this
      // assignment; a null result passes the cast and is caught by the check below.
      BottomSheetLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.submit_button;
      // submit_button must be a TextView or a subclass; Button extends TextView, so a Button in
      // the layout also satisfies this cast.
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.status_progress;
      // status_progress is held as a plain View, so any view class with that id satisfies the
      // lookup.
      View statusProgress = ViewBindings.findChildViewById(rootView, id);
      if (statusProgress == null) {
        break missingId;
      }

      id = R.id.status_layout;
      View statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_title;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.upgrade_success_layout;
      View upgradeSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeSuccessLayout == null) {
        break missingId;
      }

      id = R.id.upgrade_success_icon;
      ImageView upgradeSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (upgradeSuccessIcon == null) {
        break missingId;
      }

      id = R.id.upgrade_success_title;
      TextView upgradeSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (upgradeSuccessTitle == null) {
        break missingId;
      }

      id = R.id.upgrade_success_message;
      TextView upgradeSuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (upgradeSuccessMessage == null) {
        break missingId;
      }

      id = R.id.upgrade_ticket_name;
      TextView upgradeTicketName = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTicketName == null) {
        break missingId;
      }

      id = R.id.upgrade_addons_list;
      // Assigned to View, so this lookup never fails on class; contrast addons_list below, which
      // must be a RecyclerView.
      View upgradeAddonsList = ViewBindings.findChildViewById(rootView, id);
      if (upgradeAddonsList == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      // This lookup, like those for status_icon, upgrade_success_icon and ticket_icon, needs the
      // view to be an ImageView or a subclass.
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.ticket_types_list;
      // An id present with a non-RecyclerView class throws ClassCastException here, before the
      // null check runs, so it never reaches the missing-id message.
      RecyclerView ticketTypesList = ViewBindings.findChildViewById(rootView, id);
      if (ticketTypesList == null) {
        break missingId;
      }

      id = R.id.access_code_layout;
      View accessCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeLayout == null) {
        break missingId;
      }

      id = R.id.selected_ticket_layout;
      View selectedTicketLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedTicketLayout == null) {
        break missingId;
      }

      id = R.id.form_layout;
      View formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.selected_ticket_name;
      TextView selectedTicketName = ViewBindings.findChildViewById(rootView, id);
      if (selectedTicketName == null) {
        break missingId;
      }

      id = R.id.waitlist_label;
      TextView waitlistLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitlistLabel == null) {
        break missingId;
      }

      id = R.id.billing_layout;
      View billingLayout = ViewBindings.findChildViewById(rootView, id);
      if (billingLayout == null) {
        break missingId;
      }

      id = R.id.promo_layout;
      View promoLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoLayout == null) {
        break missingId;
      }

      id = R.id.billing_fields_recycler;
      RecyclerView billingFieldsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (billingFieldsRecycler == null) {
        break missingId;
      }

      id = R.id.total_price_text;
      TextView totalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      id = R.id.user_fields_recycler;
      RecyclerView userFieldsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (userFieldsRecycler == null) {
        break missingId;
      }

      id = R.id.no_additional_details_text;
      TextView noAdditionalDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (noAdditionalDetailsText == null) {
        break missingId;
      }

      id = R.id.addons_list;
      RecyclerView addonsList = ViewBindings.findChildViewById(rootView, id);
      if (addonsList == null) {
        break missingId;
      }

      id = R.id.registration_container;
      View registrationContainer = ViewBindings.findChildViewById(rootView, id);
      if (registrationContainer == null) {
        break missingId;
      }

      id = R.id.upgrade_tickets_layout;
      View upgradeTicketsLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTicketsLayout == null) {
        break missingId;
      }

      id = R.id.promo_applied_layout;
      View promoAppliedLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoAppliedLayout == null) {
        break missingId;
      }

      id = R.id.have_promo_text;
      TextView havePromoText = ViewBindings.findChildViewById(rootView, id);
      if (havePromoText == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.promo_applied_text;
      TextView promoAppliedText = ViewBindings.findChildViewById(rootView, id);
      if (promoAppliedText == null) {
        break missingId;
      }

      id = R.id.remove_promo_text;
      TextView removePromoText = ViewBindings.findChildViewById(rootView, id);
      if (removePromoText == null) {
        break missingId;
      }

      id = R.id.billing_info_title;
      TextView billingInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (billingInfoTitle == null) {
        break missingId;
      }

      id = R.id.registration_title;
      View registrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (registrationTitle == null) {
        break missingId;
      }

      id = R.id.ticket_icon;
      ImageView ticketIcon = ViewBindings.findChildViewById(rootView, id);
      if (ticketIcon == null) {
        break missingId;
      }

      id = R.id.ticket_header;
      View ticketHeader = ViewBindings.findChildViewById(rootView, id);
      if (ticketHeader == null) {
        break missingId;
      }

      id = R.id.access_code_text;
      TextView accessCodeText = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeText == null) {
        break missingId;
      }

      id = R.id.primary_divider;
      View primaryDivider = ViewBindings.findChildViewById(rootView, id);
      if (primaryDivider == null) {
        break missingId;
      }

      id = R.id.secondary_divider;
      View secondaryDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDivider == null) {
        break missingId;
      }

      id = R.id.terms_switch;
      // Last lookup; once it passes, all forty-two views are known to be non-null, which the
      // @NonNull fields rely on.
      CheckBox termsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (termsSwitch == null) {
        break missingId;
      }

      // The cast requires the root itself to be a RelativeLayout, and the arguments follow the
      // constructor's parameter order exactly.
      return new RegistrationBinding((RelativeLayout) rootView, bottomSheet, submitButton,
          statusProgress, statusLayout, statusIcon, statusTitle, statusMessage,
          upgradeSuccessLayout, upgradeSuccessIcon, upgradeSuccessTitle, upgradeSuccessMessage,
          upgradeTicketName, upgradeAddonsList, qrCodeImage, ticketTypesList, accessCodeLayout,
          selectedTicketLayout, formLayout, selectedTicketName, waitlistLabel, billingLayout,
          promoLayout, billingFieldsRecycler, totalPriceText, userFieldsRecycler,
          noAdditionalDetailsText, addonsList, registrationContainer, upgradeTicketsLayout,
          promoAppliedLayout, havePromoText, termsText, promoAppliedText, removePromoText,
          billingInfoTitle, registrationTitle, ticketIcon, ticketHeader, accessCodeText,
          primaryDivider, secondaryDivider, termsSwitch);
    }
    // Reached only through a break. getResourceName maps the stored int back to the id's resource
    // name, and this local may share the label's name because Java keeps labels and variables in
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing view, so
    // callers catching other exception types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
