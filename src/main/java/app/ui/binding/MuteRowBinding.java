/*
 * Collects the views of the mute_row layout into a single typed holder: card containers with their
 * text, label and icon views, a WebView, a cover image view, a media container and a set of
 * dividers. Both inflate methods inflate the layout and call bind. bind looks up every child id in
 * one fixed order, stops at the first absent one and throws NullPointerException naming it. Only
 * when all are found does it cast the root to RelativeLayout and call the private constructor.
 * Every public field is therefore non-null and refers to a view inside the same inflated tree, and
 * the holder never changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.utils.ReadMoreTextView;

/**
 * Holds typed references to the views of the mute_row layout.
 */
public final class MuteRowBinding implements ViewBinding {
  /**
   * getRoot returns this view. It is cast only after all child lookups succeed, so a root that is
   * not a RelativeLayout fails with ClassCastException, not with the missing-id message.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The card fields are plain Views, so bind accepts any view class under these ids and callers
   * must cast to reach class-specific methods.
   */
  @NonNull
  public final View phoneCard;

  @NonNull
  public final View emailCard;

  @NonNull
  public final View webCard;

  @NonNull
  public final View locationCard;

  @NonNull
  public final View notesCard;

  /**
   * A TextView or subclass must sit under address_text, since the generic lookup is cast to this
   * type in bind.
   */
  @NonNull
  public final TextView addressText;

  @NonNull
  public final View addressCard;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final View aboutCard;

  /**
   * Typed as ReadMoreTextView, so a plain TextView under about_text would make bind throw
   * ClassCastException instead of the missing-id NullPointerException.
   */
  @NonNull
  public final ReadMoreTextView aboutText;

  @NonNull
  public final TextView webText;

  @NonNull
  public final TextView locationText;

  /**
   * The holder only keeps this reference. Nothing in this class loads content into the WebView or
   * releases it; that falls to whoever holds the binding.
   */
  @NonNull
  public final WebView embedWebView;

  /**
   * Only a CoverImageView or subclass under cover_view passes the implicit cast in bind.
   */
  @NonNull
  public final CoverImageView coverView;

  @NonNull
  public final View mediaContainer;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView webLabel;

  @NonNull
  public final TextView notesLabel;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView notesAttachments;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final ImageView webIcon;

  @NonNull
  public final ImageView locationIcon;

  /**
   * The dividers are declared, looked up and passed in the order 5, 4, 1, 2, 3. The constructor
   * parameters follow the same order, and since all five are View the compiler would not catch a
   * mismatch.
   */
  @NonNull
  public final View divider5;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  /**
   * Private, so bind is the only way to build an instance. With long runs of same-typed
   * parameters, correctness rests on the call in bind matching this list position by position.
   */
  private MuteRowBinding(@NonNull RelativeLayout rootView, @NonNull View phoneCard,
      @NonNull View emailCard, @NonNull View webCard, @NonNull View locationCard,
      @NonNull View notesCard, @NonNull TextView addressText, @NonNull View addressCard,
      @NonNull TextView emailText, @NonNull TextView phoneText, @NonNull View aboutCard,
      @NonNull ReadMoreTextView aboutText, @NonNull TextView webText,
      @NonNull TextView locationText, @NonNull WebView embedWebView,
      @NonNull CoverImageView coverView, @NonNull View mediaContainer,
      @NonNull TextView addressLabel, @NonNull TextView locationLabel, @NonNull TextView emailLabel,
      @NonNull TextView phoneLabel, @NonNull TextView webLabel, @NonNull TextView notesLabel,
      @NonNull TextView notesText, @NonNull TextView notesAttachments, @NonNull ImageView phoneIcon,
      @NonNull ImageView emailIcon, @NonNull ImageView webIcon, @NonNull ImageView locationIcon,
      @NonNull View divider5, @NonNull View divider4, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3) {
    this.rootView = rootView;
    this.phoneCard = phoneCard;
    this.emailCard = emailCard;
    this.webCard = webCard;
    this.locationCard = locationCard;
    this.notesCard = notesCard;
    this.addressText = addressText;
    this.addressCard = addressCard;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.aboutCard = aboutCard;
    this.aboutText = aboutText;
    this.webText = webText;
    this.locationText = locationText;
    this.embedWebView = embedWebView;
    this.coverView = coverView;
    this.mediaContainer = mediaContainer;
    this.addressLabel = addressLabel;
    this.locationLabel = locationLabel;
    this.emailLabel = emailLabel;
    this.phoneLabel = phoneLabel;
    this.webLabel = webLabel;
    this.notesLabel = notesLabel;
    this.notesText = notesText;
    this.notesAttachments = notesAttachments;
    this.phoneIcon = phoneIcon;
    this.emailIcon = emailIcon;
    this.webIcon = webIcon;
    this.locationIcon = locationIcon;
    this.divider5 = divider5;
    this.divider4 = divider4;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MuteRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is returned detached, and no container has supplied layout params
    // for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MuteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating into parent with attachToRoot false returns the row root itself, which bind needs
    // in order to cast it. Attaching through addView afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.mute_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MuteRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Example: if both address_text and web_label are missing, address_text is checked first. id
    // still holds R.id.address_text at the break, so only that name reaches the message.
    missingId: {
      id = R.id.phone_card;
      View phoneCard = ViewBindings.findChildViewById(rootView, id);
      if (phoneCard == null) {
        break missingId;
      }

      id = R.id.email_card;
      View emailCard = ViewBindings.findChildViewById(rootView, id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.web_card;
      View webCard = ViewBindings.findChildViewById(rootView, id);
      if (webCard == null) {
        break missingId;
      }

      id = R.id.location_card;
      View locationCard = ViewBindings.findChildViewById(rootView, id);
      if (locationCard == null) {
        break missingId;
      }

      id = R.id.notes_card;
      View notesCard = ViewBindings.findChildViewById(rootView, id);
      if (notesCard == null) {
        break missingId;
      }

      id = R.id.address_text;
      // The lookup searches beneath rootView only, so an id carried by the root itself would not
      // be found.
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.address_card;
      View addressCard = ViewBindings.findChildViewById(rootView, id);
      if (addressCard == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.about_card;
      View aboutCard = ViewBindings.findChildViewById(rootView, id);
      if (aboutCard == null) {
        break missingId;
      }

      id = R.id.about_text;
      // The lookup result is cast to ReadMoreTextView here, so a different class under about_text
      // fails at this step before any later id is checked.
      ReadMoreTextView aboutText = ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.web_text;
      TextView webText = ViewBindings.findChildViewById(rootView, id);
      if (webText == null) {
        break missingId;
      }

      id = R.id.location_text;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.embed_web_view;
      // A non-WebView under embed_web_view fails the implicit cast here, ending bind with
      // ClassCastException.
      WebView embedWebView = ViewBindings.findChildViewById(rootView, id);
      if (embedWebView == null) {
        break missingId;
      }

      id = R.id.cover_view;
      CoverImageView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.media_container;
      View mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.location_label;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.phone_label;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.web_label;
      TextView webLabel = ViewBindings.findChildViewById(rootView, id);
      if (webLabel == null) {
        break missingId;
      }

      id = R.id.notes_label;
      TextView notesLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = R.id.notes_text;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.notes_attachments;
      TextView notesAttachments = ViewBindings.findChildViewById(rootView, id);
      if (notesAttachments == null) {
        break missingId;
      }

      id = R.id.phone_icon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.email_icon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.web_icon;
      ImageView webIcon = ViewBindings.findChildViewById(rootView, id);
      if (webIcon == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      // divider5 is checked before divider4 and divider1, so when several dividers are missing,
      // the higher-numbered one named first in this sequence is reported.
      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter list. Because most neighbours share the View
      // or TextView type, reordering either list alone would still compile but attach fields to
      // the wrong views.
      return new MuteRowBinding((RelativeLayout) rootView, phoneCard, emailCard, webCard,
          locationCard, notesCard, addressText, addressCard, emailText, phoneText, aboutCard,
          aboutText, webText, locationText, embedWebView, coverView, mediaContainer, addressLabel,
          locationLabel, emailLabel, phoneLabel, webLabel, notesLabel, notesText, notesAttachments,
          phoneIcon, emailIcon, webIcon, locationIcon, divider5, divider4, divider1, divider2,
          divider3);
    }
    // Reached only through a break. getResourceName yields a package:id/name string for the id
    // left by the failed step, and the exception carries it after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
