/*
 * Gives typed access to the conversations screen layout through ten required child views: a
 * RecyclerView list, two FloatingActionButton instances from the app's own component package, text
 * and image views, and four views kept only as plain View. The inflate overloads create the tree
 * and route its root through bind, which checks the ten ids one by one and constructs the binding
 * only when none is missing. Callers must cast the fields typed as View, such as headerCard,
 * appBar and toolbar, to use anything beyond the View API.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;

/**
 * Holds typed references to the views of the conversations layout.
 */
public final class ConversationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Both FloatingActionButton fields come from distinct ids, and bind fails if either is absent
   * from the tree.
   */
  @NonNull
  public final FloatingActionButton newConversationButton;

  @NonNull
  public final TextView newGroupLabel;

  /**
   * Declared as plain View, so the binding accepts any view class under this id; the same holds
   * for headerCard, appBar and toolbar.
   */
  @NonNull
  public final View newGroupConversationCard;

  @NonNull
  public final ImageView newConversationIcon;

  @NonNull
  public final View headerCard;

  @NonNull
  public final View appBar;

  @NonNull
  public final FloatingActionButton startConversationButton;

  @NonNull
  public final ImageView newGroupIcon;

  @NonNull
  public final View toolbar;

  private ConversationsBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
      @NonNull FloatingActionButton newConversationButton, @NonNull TextView newGroupLabel,
      @NonNull View newGroupConversationCard, @NonNull ImageView newConversationIcon,
      @NonNull View headerCard, @NonNull View appBar,
      @NonNull FloatingActionButton startConversationButton, @NonNull ImageView newGroupIcon,
      @NonNull View toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.newConversationButton = newConversationButton;
    this.newGroupLabel = newGroupLabel;
    this.newGroupConversationCard = newGroupConversationCard;
    this.newConversationIcon = newConversationIcon;
    this.headerCard = headerCard;
    this.appBar = appBar;
    this.startConversationButton = startConversationButton;
    this.newGroupIcon = newGroupIcon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView. parent is still passed to inflate
   * even when not attaching, so its type decides the root's layout params.
   */
  @NonNull
  public static ConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.conversations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup assigns id before searching, so after a break id names exactly the view that
    // failed. The ten checks run in field order, list first and toolbar last.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.new_conversation_button;
      // Typed locals make a mismatch between the XML element and the declared class surface as a
      // ClassCastException at assignment, not as a missing-id error.
      FloatingActionButton newConversationButton = ViewBindings.findChildViewById(rootView, id);
      if (newConversationButton == null) {
        break missingId;
      }

      id = R.id.new_group_label;
      TextView newGroupLabel = ViewBindings.findChildViewById(rootView, id);
      if (newGroupLabel == null) {
        break missingId;
      }

      id = R.id.new_group_conversation_card;
      View newGroupConversationCard = ViewBindings.findChildViewById(rootView, id);
      if (newGroupConversationCard == null) {
        break missingId;
      }

      id = R.id.new_conversation_icon;
      ImageView newConversationIcon = ViewBindings.findChildViewById(rootView, id);
      if (newConversationIcon == null) {
        break missingId;
      }

      id = R.id.header_card;
      View headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.start_conversation_button;
      FloatingActionButton startConversationButton = ViewBindings.findChildViewById(rootView, id);
      if (startConversationButton == null) {
        break missingId;
      }

      id = R.id.new_group_icon;
      ImageView newGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (newGroupIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ConversationsBinding((RelativeLayout) rootView, list, newConversationButton,
          newGroupLabel, newGroupConversationCard, newConversationIcon, headerCard, appBar,
          startConversationButton, newGroupIcon, toolbar);
    }
    // Resolving the name uses the resources of the root's context, and the message then carries
    // the full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
