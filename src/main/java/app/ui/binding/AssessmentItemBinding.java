/*
 * Gives typed access to thirty views of an assessment_item layout, each held in a public final
 * field beside the RelativeLayout root. inflate builds the tree from the layout resource and hands
 * it to bind, which looks up each required child by id in a fixed order and stops at the first one
 * that is absent. When all are found they go, with the root cast to RelativeLayout, into the
 * private constructor; otherwise bind throws naming the missing id. Instances hold no other state.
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
 * Holds typed references to the views of the assessment_item layout.
 */
public final class AssessmentItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to this type, so a layout whose root is not
   * a RelativeLayout fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final TextView typeText;

  /**
   * Holds the view with id assessment_item_view under the field name View, typed only as View.
   */
  @NonNull
  public final View View;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView badgeImage;

  /**
   * Like card, badge, header and the other View-typed fields, only View methods are reachable here
   * without a cast.
   */
  @NonNull
  public final View resultInfo;

  @NonNull
  public final TextView typeLabel;

  @NonNull
  public final View card;

  @NonNull
  public final View badge;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final View header;

  @NonNull
  public final View footer;

  @NonNull
  public final View status;

  @NonNull
  public final View body;

  @NonNull
  public final View content;

  @NonNull
  public final TextView closedLabel;

  /**
   * This field and the eight after it come from ids of the form assessment_item_ plus one letter;
   * bind gives the pairing, so check it before renaming either side.
   */
  @NonNull
  public final TextView assessmentTitle;

  @NonNull
  public final TextView assessmentDate;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView assessmentCover;

  @NonNull
  public final View assessmentCard;

  @NonNull
  public final ImageView assessmentTypeIcon;

  @NonNull
  public final TextView assessmentTypeLabel;

  @NonNull
  public final TextView assessmentStatus;

  /**
   * Private, so instances come only from bind once every lookup has succeeded. The argument order
   * must match the call at the end of bind: many neighbouring parameters share a type, so a
   * swapped pair would still compile and bind the wrong views.
   */
  private AssessmentItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateText,
      @NonNull TextView titleText, @NonNull ImageView coverImage, @NonNull TextView statusText,
      @NonNull ImageView typeIcon, @NonNull TextView typeText, @NonNull View View,
      @NonNull TextView labelText, @NonNull ImageView badgeImage, @NonNull View resultInfo,
      @NonNull TextView typeLabel, @NonNull View card, @NonNull View badge, @NonNull View divider,
      @NonNull TextView title, @NonNull View header, @NonNull View footer, @NonNull View status,
      @NonNull View body, @NonNull View content, @NonNull TextView closedLabel,
      @NonNull TextView assessmentTitle, @NonNull TextView assessmentDate,
      @NonNull TextView scoreText, @NonNull TextView durationText,
      @NonNull ImageView assessmentCover, @NonNull View assessmentCard,
      @NonNull ImageView assessmentTypeIcon, @NonNull TextView assessmentTypeLabel,
      @NonNull TextView assessmentStatus) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.titleText = titleText;
    this.coverImage = coverImage;
    this.statusText = statusText;
    this.typeIcon = typeIcon;
    this.typeText = typeText;
    this.View = View;
    this.labelText = labelText;
    this.badgeImage = badgeImage;
    this.resultInfo = resultInfo;
    this.typeLabel = typeLabel;
    this.card = card;
    this.badge = badge;
    this.divider = divider;
    this.title = title;
    this.header = header;
    this.footer = footer;
    this.status = status;
    this.body = body;
    this.content = content;
    this.closedLabel = closedLabel;
    this.assessmentTitle = assessmentTitle;
    this.assessmentDate = assessmentDate;
    this.scoreText = scoreText;
    this.durationText = durationText;
    this.assessmentCover = assessmentCover;
    this.assessmentCard = assessmentCard;
    this.assessmentTypeIcon = assessmentTypeIcon;
    this.assessmentTypeLabel = assessmentTypeLabel;
    this.assessmentStatus = assessmentStatus;
  }

  /**
   * Gives back the same root on every call; after inflate with attachToParent true it is already a
   * child of that parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root's layout params are not generated from a container and the view is
   * left unattached.
   */
  @NonNull
  public static AssessmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssessmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout params
    // from it, while attaching happens only in the explicit step below.
    View root = inflater.inflate(R.layout.assessment_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every child in a fixed order and stops at the first absent one, so only that id is
   * reported even when several are missing; nothing is cached, so each call repeats all the
   * lookups.
   */
  @NonNull
  public static AssessmentItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the throw, with id
    // still naming the lookup that failed.
    missingId: {
      id = R.id.date_text;
      // findChildViewById returns null when no view below rootView carries this id, which is what
      // triggers the break.
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.cover_image;
      // If the view found here is not an ImageView, the assignment throws ClassCastException
      // rather than reporting a missing id.
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.type_icon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.assessment_item_view;
      View View = ViewBindings.findChildViewById(rootView, id);
      if (View == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.result_info;
      View resultInfo = ViewBindings.findChildViewById(rootView, id);
      if (resultInfo == null) {
        break missingId;
      }

      id = R.id.type_label;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.body;
      View body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.closed_label;
      TextView closedLabel = ViewBindings.findChildViewById(rootView, id);
      if (closedLabel == null) {
        break missingId;
      }

      // Ids are paired by position: for example assessment_item_k goes to assessmentTitle and
      // assessment_item_m to assessmentDate, so the letters do not follow field order.
      id = R.id.assessment_item_k;
      TextView assessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (assessmentTitle == null) {
        break missingId;
      }

      id = R.id.assessment_item_m;
      TextView assessmentDate = ViewBindings.findChildViewById(rootView, id);
      if (assessmentDate == null) {
        break missingId;
      }

      id = R.id.assessment_item_c;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      id = R.id.assessment_item_b;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.assessment_item_f;
      ImageView assessmentCover = ViewBindings.findChildViewById(rootView, id);
      if (assessmentCover == null) {
        break missingId;
      }

      id = R.id.assessment_item_e;
      View assessmentCard = ViewBindings.findChildViewById(rootView, id);
      if (assessmentCard == null) {
        break missingId;
      }

      id = R.id.assessment_item_h;
      ImageView assessmentTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (assessmentTypeIcon == null) {
        break missingId;
      }

      id = R.id.assessment_item_j;
      TextView assessmentTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (assessmentTypeLabel == null) {
        break missingId;
      }

      id = R.id.assessment_item_l;
      TextView assessmentStatus = ViewBindings.findChildViewById(rootView, id);
      if (assessmentStatus == null) {
        break missingId;
      }

      // Reached only after all thirty lookups found a view; the root's type is checked only at
      // this cast.
      return new AssessmentItemBinding((RelativeLayout) rootView, dateText, titleText, coverImage,
          statusText, typeIcon, typeText, View, labelText, badgeImage, resultInfo, typeLabel, card,
          badge, divider, title, header, footer, status, body, content, closedLabel,
          assessmentTitle, assessmentDate, scoreText, durationText, assessmentCover, assessmentCard,
          assessmentTypeIcon, assessmentTypeLabel, assessmentStatus);
    }
    // getResourceName turns the integer id into its full resource name, such as one ending in
    // id/title_text, so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never holds a binding with an absent
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
