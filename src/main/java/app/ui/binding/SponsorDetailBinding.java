/*
 * Binds a layout rooted in a RelativeLayout with thirty-four named descendants: twelve text views,
 * five image views, one CoverImageView and sixteen views held only as View. bind looks up every id
 * in field declaration order. It either returns a binding with all fields set or throws a
 * NullPointerException naming the first missing id, so callers never need to null-check a field.
 * The inflate overloads only create the tree and pass it to bind. All fields are final, so a
 * binding refers to the same views for its whole life.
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
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the sponsor_detail layout.
 */
public final class SponsorDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as the same instance bind received, narrowed to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as ImageView, so the view with bookmark_button must be an ImageView or subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final ImageView bookmarkButton;

  @NonNull
  public final TextView sponsorName;

  /**
   * The only field of a custom type. bind's lookup casts to CoverImageView, so the layout must use
   * that class for sponsor_cover.
   */
  @NonNull
  public final CoverImageView sponsorCover;

  /**
   * Held as a plain View, so any class in the layout satisfies the lookup, but callers must cast
   * to reach type-specific methods.
   */
  @NonNull
  public final View sponsorLogo;

  /**
   * Email, phone and website each get a container, a divider and a text view, declared in that
   * order and looked up in the same order in bind.
   */
  @NonNull
  public final View emailContainer;

  @NonNull
  public final View emailDivider;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final View phoneContainer;

  @NonNull
  public final View phoneDivider;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final View websiteContainer;

  @NonNull
  public final View websiteDivider;

  @NonNull
  public final TextView websiteText;

  @NonNull
  public final TextView aboutText;

  @NonNull
  public final View aboutContainer;

  @NonNull
  public final View bookmarkContainer;

  /**
   * Held as View, so whatever card class the layout uses is not exposed through this field.
   */
  @NonNull
  public final View notesCard;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView notesAttachments;

  /**
   * The four labels are separate fields from the matching text views, so a label and its value can
   * be changed independently.
   */
  @NonNull
  public final TextView aboutLabel;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView websiteLabel;

  @NonNull
  public final TextView notesAction;

  /**
   * The call and SMS controls are typed as ImageView, which the layout elements must satisfy.
   */
  @NonNull
  public final ImageView callButton;

  @NonNull
  public final ImageView smsButton;

  /**
   * The structural containers are all held as View, so their layout class can change without
   * changing this binding.
   */
  @NonNull
  public final View detailsContainer;

  @NonNull
  public final View sponsorHeaderContainer;

  @NonNull
  public final View sponsorContentContainer;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final ImageView websiteIcon;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View mainContent;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The arguments are stored as given, without further checks.
   */
  private SponsorDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookmarkButton,
      @NonNull TextView sponsorName, @NonNull CoverImageView sponsorCover,
      @NonNull View sponsorLogo, @NonNull View emailContainer, @NonNull View emailDivider,
      @NonNull TextView emailText, @NonNull View phoneContainer, @NonNull View phoneDivider,
      @NonNull TextView phoneText, @NonNull View websiteContainer, @NonNull View websiteDivider,
      @NonNull TextView websiteText, @NonNull TextView aboutText, @NonNull View aboutContainer,
      @NonNull View bookmarkContainer, @NonNull View notesCard, @NonNull TextView notesText,
      @NonNull TextView notesAttachments, @NonNull TextView aboutLabel,
      @NonNull TextView emailLabel, @NonNull TextView phoneLabel, @NonNull TextView websiteLabel,
      @NonNull TextView notesAction, @NonNull ImageView callButton, @NonNull ImageView smsButton,
      @NonNull View detailsContainer, @NonNull View sponsorHeaderContainer,
      @NonNull View sponsorContentContainer, @NonNull ImageView emailIcon,
      @NonNull ImageView websiteIcon, @NonNull View topDivider, @NonNull View bottomDivider,
      @NonNull View mainContent) {
    this.rootView = rootView;
    this.bookmarkButton = bookmarkButton;
    this.sponsorName = sponsorName;
    this.sponsorCover = sponsorCover;
    this.sponsorLogo = sponsorLogo;
    this.emailContainer = emailContainer;
    this.emailDivider = emailDivider;
    this.emailText = emailText;
    this.phoneContainer = phoneContainer;
    this.phoneDivider = phoneDivider;
    this.phoneText = phoneText;
    this.websiteContainer = websiteContainer;
    this.websiteDivider = websiteDivider;
    this.websiteText = websiteText;
    this.aboutText = aboutText;
    this.aboutContainer = aboutContainer;
    this.bookmarkContainer = bookmarkContainer;
    this.notesCard = notesCard;
    this.notesText = notesText;
    this.notesAttachments = notesAttachments;
    this.aboutLabel = aboutLabel;
    this.emailLabel = emailLabel;
    this.phoneLabel = phoneLabel;
    this.websiteLabel = websiteLabel;
    this.notesAction = notesAction;
    this.callButton = callButton;
    this.smsButton = smsButton;
    this.detailsContainer = detailsContainer;
    this.sponsorHeaderContainer = sponsorHeaderContainer;
    this.sponsorContentContainer = sponsorContentContainer;
    this.emailIcon = emailIcon;
    this.websiteIcon = websiteIcon;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsorDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated for the root, so layout_ attributes on the
    // root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.sponsor_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set throws here, so attaching requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsorDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first null lookup jumps past the constructor call to the throw. For example, with both
    // phone_text and website_label missing, the break after phone_text fires first and the message
    // names phone_text.
    missingId: {
      id = R.id.bookmark_button;
      // The search starts at the children of rootView and skips rootView itself, and a rootView
      // that is not a ViewGroup yields null, so this first lookup would break.
      ImageView bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.sponsor_name;
      TextView sponsorName = ViewBindings.findChildViewById(rootView, id);
      if (sponsorName == null) {
        break missingId;
      }

      id = R.id.sponsor_cover;
      // A view with this id of any class other than CoverImageView or a subclass throws
      // ClassCastException here, not NullPointerException.
      CoverImageView sponsorCover = ViewBindings.findChildViewById(rootView, id);
      if (sponsorCover == null) {
        break missingId;
      }

      id = R.id.sponsor_logo;
      View sponsorLogo = ViewBindings.findChildViewById(rootView, id);
      if (sponsorLogo == null) {
        break missingId;
      }

      id = R.id.email_container;
      View emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = R.id.email_divider;
      View emailDivider = ViewBindings.findChildViewById(rootView, id);
      if (emailDivider == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.phone_container;
      View phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phone_divider;
      View phoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (phoneDivider == null) {
        break missingId;
      }

      id = R.id.phone_text;
      // Each contact group's text view is looked up right after its divider, so a missing text is
      // reported only when its container and divider were found.
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.website_container;
      View websiteContainer = ViewBindings.findChildViewById(rootView, id);
      if (websiteContainer == null) {
        break missingId;
      }

      id = R.id.website_divider;
      View websiteDivider = ViewBindings.findChildViewById(rootView, id);
      if (websiteDivider == null) {
        break missingId;
      }

      id = R.id.website_text;
      TextView websiteText = ViewBindings.findChildViewById(rootView, id);
      if (websiteText == null) {
        break missingId;
      }

      id = R.id.about_text;
      TextView aboutText = ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.about_container;
      View aboutContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboutContainer == null) {
        break missingId;
      }

      id = R.id.bookmark_container;
      // bookmark_container is looked up separately from bookmark_button, so both ids must exist in
      // the layout.
      View bookmarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkContainer == null) {
        break missingId;
      }

      id = R.id.notes_card;
      View notesCard = ViewBindings.findChildViewById(rootView, id);
      if (notesCard == null) {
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

      id = R.id.about_label;
      // The labels are checked in about, email, phone, website order, after the notes views.
      TextView aboutLabel = ViewBindings.findChildViewById(rootView, id);
      if (aboutLabel == null) {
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

      id = R.id.website_label;
      TextView websiteLabel = ViewBindings.findChildViewById(rootView, id);
      if (websiteLabel == null) {
        break missingId;
      }

      id = R.id.notes_action;
      TextView notesAction = ViewBindings.findChildViewById(rootView, id);
      if (notesAction == null) {
        break missingId;
      }

      id = R.id.call_button;
      // The call and SMS lookups follow notes_action; either one missing stops the bind before any
      // container is checked.
      ImageView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.sms_button;
      ImageView smsButton = ViewBindings.findChildViewById(rootView, id);
      if (smsButton == null) {
        break missingId;
      }

      id = R.id.details_container;
      // The three container lookups come after every text and button, so a missing container is
      // reported only when all earlier views were present.
      View detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.sponsor_header_container;
      View sponsorHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sponsorHeaderContainer == null) {
        break missingId;
      }

      id = R.id.sponsor_content_container;
      View sponsorContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (sponsorContentContainer == null) {
        break missingId;
      }

      id = R.id.email_icon;
      // The icons are typed as ImageView, so a differently typed view with these ids throws
      // ClassCastException instead of breaking out.
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.website_icon;
      ImageView websiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (websiteIcon == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.main_content;
      // mainContent is the last of the thirty-four lookups, so reaching the constructor means
      // every id resolved.
      View mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all lookups succeed. A root of another
      // ViewGroup class passes every lookup and then fails here with ClassCastException.
      return new SponsorDetailBinding((RelativeLayout) rootView, bookmarkButton, sponsorName,
          sponsorCover, sponsorLogo, emailContainer, emailDivider, emailText, phoneContainer,
          phoneDivider, phoneText, websiteContainer, websiteDivider, websiteText, aboutText,
          aboutContainer, bookmarkContainer, notesCard, notesText, notesAttachments, aboutLabel,
          emailLabel, phoneLabel, websiteLabel, notesAction, callButton, smsButton,
          detailsContainer, sponsorHeaderContainer, sponsorContentContainer, emailIcon, websiteIcon,
          topDivider, bottomDivider, mainContent);
    }
    // id holds the lookup that returned null, and getResourceName renders it as package:type/name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException even though nothing was dereferenced, so any
    // caller catching it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
