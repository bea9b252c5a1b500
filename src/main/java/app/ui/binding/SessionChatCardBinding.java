/*
 * Inflates the session_chat_card layout or wraps an existing one, and binds twenty-four child
 * views under a RelativeLayout root. Twenty of them are named in sent and received pairs. The IDs
 * all share the session_chat_card prefix and differ only in short suffixes, so which field a view
 * fills is set by its pairing in bind, not by a matching ID name. Both inflate overloads end in
 * bind, which builds the binding only when every lookup finds a view of the expected class. The
 * first missing ID is reported by resource name in a NullPointerException.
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
import com.giphy.sdk.ui.views.GPHMediaView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the session_chat_card layout.
 */
public final class SessionChatCardBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the root of the session_chat_card layout must be
   * one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView sentTimestamp;

  @NonNull
  public final TextView receivedTimestamp;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final View sentBubble;

  @NonNull
  public final TextView sentText;

  @NonNull
  public final TextView sentFileName;

  @NonNull
  public final View receivedBubble;

  @NonNull
  public final TextView receivedText;

  @NonNull
  public final TextView receivedFileName;

  @NonNull
  public final View sentFileCard;

  @NonNull
  public final View receivedFileCard;

  /**
   * The cast in bind passes only if the view is a MaterialProgressBar or a subclass of it; the
   * same holds for receivedFileProgress.
   */
  @NonNull
  public final MaterialProgressBar sentFileProgress;

  @NonNull
  public final MaterialProgressBar receivedFileProgress;

  @NonNull
  public final View daySeparator;

  @NonNull
  public final View sentContainer;

  @NonNull
  public final View receivedContainer;

  /**
   * sentGif and receivedGif are GPHMediaView, while sentImage and receivedImage are held only as
   * View.
   */
  @NonNull
  public final GPHMediaView sentGif;

  @NonNull
  public final View sentImage;

  @NonNull
  public final GPHMediaView receivedGif;

  @NonNull
  public final View receivedImage;

  @NonNull
  public final ImageView senderAvatar;

  @NonNull
  public final ImageView sentFileIcon;

  @NonNull
  public final ImageView receivedFileIcon;

  /**
   * Private; it receives the twenty-four views in the order bind finds them. Many parameters share
   * a type, for example sentBubble and receivedBubble are both View, so swapping arguments still
   * compiles but silently swaps fields.
   */
  private SessionChatCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView sentTimestamp,
      @NonNull TextView receivedTimestamp, @NonNull TextView timeLabel, @NonNull TextView senderName, @NonNull View sentBubble,
      @NonNull TextView sentText, @NonNull TextView sentFileName, @NonNull View receivedBubble, @NonNull TextView receivedText,
      @NonNull TextView receivedFileName, @NonNull View sentFileCard, @NonNull View receivedFileCard, @NonNull MaterialProgressBar sentFileProgress,
      @NonNull MaterialProgressBar receivedFileProgress, @NonNull View daySeparator, @NonNull View sentContainer, @NonNull View receivedContainer,
      @NonNull GPHMediaView sentGif, @NonNull View sentImage, @NonNull GPHMediaView receivedGif, @NonNull View receivedImage, @NonNull ImageView senderAvatar,
      @NonNull ImageView sentFileIcon, @NonNull ImageView receivedFileIcon) {
    this.rootView = rootView;
    this.sentTimestamp = sentTimestamp;
    this.receivedTimestamp = receivedTimestamp;
    this.timeLabel = timeLabel;
    this.senderName = senderName;
    this.sentBubble = sentBubble;
    this.sentText = sentText;
    this.sentFileName = sentFileName;
    this.receivedBubble = receivedBubble;
    this.receivedText = receivedText;
    this.receivedFileName = receivedFileName;
    this.sentFileCard = sentFileCard;
    this.receivedFileCard = receivedFileCard;
    this.sentFileProgress = sentFileProgress;
    this.receivedFileProgress = receivedFileProgress;
    this.daySeparator = daySeparator;
    this.sentContainer = sentContainer;
    this.receivedContainer = receivedContainer;
    this.sentGif = sentGif;
    this.sentImage = sentImage;
    this.receivedGif = receivedGif;
    this.receivedImage = receivedImage;
    this.senderAvatar = senderAvatar;
    this.sentFileIcon = sentFileIcon;
    this.receivedFileIcon = receivedFileIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root given to bind; all twenty-four fields were found by searching within it.
    return rootView;
  }

  @NonNull
  public static SessionChatCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionChatCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The root is attached with addView only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.session_chat_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionChatCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Each ID here is paired with one field, for example session_chat_card_b fills sentTimestamp
      // and session_chat_card_b_2 fills daySeparator. Changing a pairing moves a view into a
      // different field.
      id = R.id.session_chat_card_b;
      TextView sentTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (sentTimestamp == null) {
        break missingId;
      }

      id = R.id.session_chat_card_o;
      TextView receivedTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (receivedTimestamp == null) {
        break missingId;
      }

      // session_chat_card_c and session_chat_card_c_2 are separate IDs. The first must be a
      // TextView for timeLabel, the second a MaterialProgressBar for sentFileProgress.
      id = R.id.session_chat_card_c;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.session_chat_card_m;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.session_chat_card_v;
      View sentBubble = ViewBindings.findChildViewById(rootView, id);
      if (sentBubble == null) {
        break missingId;
      }

      id = R.id.session_chat_card_a;
      TextView sentText = ViewBindings.findChildViewById(rootView, id);
      if (sentText == null) {
        break missingId;
      }

      id = R.id.session_chat_card_x;
      TextView sentFileName = ViewBindings.findChildViewById(rootView, id);
      if (sentFileName == null) {
        break missingId;
      }

      id = R.id.session_chat_card_h;
      View receivedBubble = ViewBindings.findChildViewById(rootView, id);
      if (receivedBubble == null) {
        break missingId;
      }

      id = R.id.session_chat_card_n;
      TextView receivedText = ViewBindings.findChildViewById(rootView, id);
      if (receivedText == null) {
        break missingId;
      }

      id = R.id.session_chat_card_j;
      TextView receivedFileName = ViewBindings.findChildViewById(rootView, id);
      if (receivedFileName == null) {
        break missingId;
      }

      id = R.id.session_chat_card_r;
      View sentFileCard = ViewBindings.findChildViewById(rootView, id);
      if (sentFileCard == null) {
        break missingId;
      }

      id = R.id.session_chat_card_d;
      View receivedFileCard = ViewBindings.findChildViewById(rootView, id);
      if (receivedFileCard == null) {
        break missingId;
      }

      id = R.id.session_chat_card_c_2;
      MaterialProgressBar sentFileProgress = ViewBindings.findChildViewById(rootView, id);
      if (sentFileProgress == null) {
        break missingId;
      }

      id = R.id.session_chat_card_p;
      // As with sentFileProgress, a plain ProgressBar with this ID is not a MaterialProgressBar
      // and fails the cast with ClassCastException.
      MaterialProgressBar receivedFileProgress = ViewBindings.findChildViewById(rootView, id);
      if (receivedFileProgress == null) {
        break missingId;
      }

      id = R.id.session_chat_card_b_2;
      View daySeparator = ViewBindings.findChildViewById(rootView, id);
      if (daySeparator == null) {
        break missingId;
      }

      id = R.id.session_chat_card_u;
      View sentContainer = ViewBindings.findChildViewById(rootView, id);
      if (sentContainer == null) {
        break missingId;
      }

      id = R.id.session_chat_card_g;
      View receivedContainer = ViewBindings.findChildViewById(rootView, id);
      if (receivedContainer == null) {
        break missingId;
      }

      id = R.id.session_chat_card_y;
      // A view with this ID that is not a GPHMediaView fails with ClassCastException on
      // assignment, not with the missing-view message.
      GPHMediaView sentGif = ViewBindings.findChildViewById(rootView, id);
      if (sentGif == null) {
        break missingId;
      }

      id = R.id.session_chat_card_z;
      // sentImage only needs to be some View, so this lookup can fail only because the ID is
      // absent.
      View sentImage = ViewBindings.findChildViewById(rootView, id);
      if (sentImage == null) {
        break missingId;
      }

      id = R.id.session_chat_card_k;
      GPHMediaView receivedGif = ViewBindings.findChildViewById(rootView, id);
      if (receivedGif == null) {
        break missingId;
      }

      id = R.id.session_chat_card_l;
      View receivedImage = ViewBindings.findChildViewById(rootView, id);
      if (receivedImage == null) {
        break missingId;
      }

      id = R.id.session_chat_card_q;
      // senderAvatar is an ImageView, so the view with this ID must be an ImageView or a subclass
      // of it.
      ImageView senderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (senderAvatar == null) {
        break missingId;
      }

      id = R.id.session_chat_card_w;
      ImageView sentFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (sentFileIcon == null) {
        break missingId;
      }

      id = R.id.session_chat_card_i;
      ImageView receivedFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (receivedFileIcon == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; the cast to RelativeLayout is the last thing
      // that can fail before the binding exists.
      return new SessionChatCardBinding((RelativeLayout) rootView, sentTimestamp, receivedTimestamp, timeLabel, senderName, sentBubble, sentText, sentFileName, receivedBubble, receivedText, receivedFileName, sentFileCard,
          receivedFileCard, sentFileProgress, receivedFileProgress, daySeparator, sentContainer, receivedContainer, sentGif, sentImage, receivedGif, receivedImage, senderAvatar, sentFileIcon, receivedFileIcon);
    }
    // id still holds the ID that failed. For example, if session_chat_card_b and
    // session_chat_card_o are found but session_chat_card_c is not, the message names
    // session_chat_card_c and the remaining twenty-one IDs are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
