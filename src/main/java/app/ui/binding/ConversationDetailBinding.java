/*
 * Binds the conversation_detail layout to twelve typed fields: text and edit fields, image views,
 * a checkbox and a RecyclerView. The inflate overloads build the tree detached and pass its root
 * to bind. bind resolves the ids one by one and builds the object only if all twelve are found;
 * otherwise it throws, naming the first missing id. The ids carry single-letter suffixes unrelated
 * to the field names, so the pairing of id and field exists only in bind's assignments.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the conversation_detail layout.
 */
public final class ConversationDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View participantsSection;

  @NonNull
  public final View addParticipantsRow;

  @NonNull
  public final RecyclerView participantsList;

  @NonNull
  public final EditText titleInput;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView participantsLabel;

  @NonNull
  public final TextView addParticipantsLabel;

  @NonNull
  public final ImageView editTitleButton;

  @NonNull
  public final TextView muteLabel;

  @NonNull
  public final ImageView muteIcon;

  @NonNull
  public final CheckBox muteCheckBox;

  @NonNull
  public final TextView titleLabel;

  /**
   * Arguments are positional and several types repeat (three View, four TextView, two ImageView),
   * so the order at the call in bind must follow this list.
   */
  private ConversationDetailBinding(@NonNull RelativeLayout rootView, @NonNull View participantsSection,
      @NonNull View addParticipantsRow, @NonNull RecyclerView participantsList, @NonNull EditText titleInput, @NonNull View divider,
      @NonNull TextView participantsLabel, @NonNull TextView addParticipantsLabel, @NonNull ImageView editTitleButton, @NonNull TextView muteLabel,
      @NonNull ImageView muteIcon, @NonNull CheckBox muteCheckBox, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.participantsSection = participantsSection;
    this.addParticipantsRow = addParticipantsRow;
    this.participantsList = participantsList;
    this.titleInput = titleInput;
    this.divider = divider;
    this.participantsLabel = participantsLabel;
    this.addParticipantsLabel = addParticipantsLabel;
    this.editTitleButton = editTitleButton;
    this.muteLabel = muteLabel;
    this.muteIcon = muteIcon;
    this.muteCheckBox = muteCheckBox;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root, not parent, reaches bind. Passing attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.conversation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.conversation_detail_n;
      // Field and id names do not match, so the variable each id is assigned to is the only link
      // between them. The lookup order here also sets which missing id gets reported.
      View participantsSection = ViewBindings.findChildViewById(rootView, id);
      if (participantsSection == null) {
        break missingId;
      }

      id = R.id.conversation_detail_b;
      View addParticipantsRow = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantsRow == null) {
        break missingId;
      }

      id = R.id.conversation_detail_h;
      RecyclerView participantsList = ViewBindings.findChildViewById(rootView, id);
      if (participantsList == null) {
        break missingId;
      }

      id = R.id.conversation_detail_e;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.conversation_detail_j;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.conversation_detail_l;
      TextView participantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (participantsLabel == null) {
        break missingId;
      }

      id = R.id.conversation_detail_k;
      TextView addParticipantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantsLabel == null) {
        break missingId;
      }

      id = R.id.conversation_detail_d;
      ImageView editTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (editTitleButton == null) {
        break missingId;
      }

      id = R.id.conversation_detail_g;
      TextView muteLabel = ViewBindings.findChildViewById(rootView, id);
      if (muteLabel == null) {
        break missingId;
      }

      id = R.id.conversation_detail_f;
      ImageView muteIcon = ViewBindings.findChildViewById(rootView, id);
      if (muteIcon == null) {
        break missingId;
      }

      id = R.id.conversation_detail_i;
      // The type comes from the variable, so a view at this id that is not a CheckBox throws
      // ClassCastException rather than taking the missing-id path.
      CheckBox muteCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (muteCheckBox == null) {
        break missingId;
      }

      id = R.id.conversation_detail_m;
      // Example: if only conversation_detail_m is absent, the eleven lookups above succeed, id is
      // left at R.id.conversation_detail_m, and the message names that entry.
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned non-null; the cast requires the root to be
      // a RelativeLayout.
      return new ConversationDetailBinding((RelativeLayout) rootView, participantsSection, addParticipantsRow, participantsList, titleInput, divider, participantsLabel, addParticipantsLabel, editTitleButton, muteLabel, muteIcon,
          muteCheckBox, titleLabel);
    }
    // Only a break reaches here; getResourceName gives package:type/entry for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as NullPointerException, with its resource name appended to the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
