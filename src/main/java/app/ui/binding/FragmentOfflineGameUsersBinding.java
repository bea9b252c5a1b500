/*
 * Binds the fragment_offline_game_users layout to one object that holds its RelativeLayout root
 * and five child views: a ProgressWheel, a RecyclerView, two TextViews and a header view. Both
 * inflate methods end in bind, which looks up every child by id. bind builds the object only when
 * all five children exist. Otherwise it throws a NullPointerException naming the first absent id,
 * so a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the fragment_offline_game_users layout.
 */
public final class FragmentOfflineGameUsersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final RecyclerView usersList;

  @NonNull
  public final TextView awardeeLabel;

  @NonNull
  public final TextView awardButton;

  @NonNull
  public final View header;

  /**
   * Private, so bind is the only caller, and it passes only views it has already null-checked.
   */
  private FragmentOfflineGameUsersBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressWheel progressWheel, @NonNull RecyclerView usersList,
      @NonNull TextView awardeeLabel, @NonNull TextView awardButton, @NonNull View header) {
    this.rootView = rootView;
    this.progressWheel = progressWheel;
    this.usersList = usersList;
    this.awardeeLabel = awardeeLabel;
    this.awardButton = awardButton;
    this.header = header;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineGameUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToParent false, so the root comes back unattached and the caller
    // must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineGameUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater only so the root gets layout parameters built for it. Attaching
    // happens on the next lines, and a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_offline_game_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineGameUsersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in this order and stop at the first absent view. With progress_wheel found but
    // users_list absent, the break leaves id set to users_list, and that name is reported.
    missingId: {
      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.users_list;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      id = R.id.awardee_label;
      TextView awardeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (awardeeLabel == null) {
        break missingId;
      }

      id = R.id.award_button;
      TextView awardButton = ViewBindings.findChildViewById(rootView, id);
      if (awardButton == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a RelativeLayout; any other root class
      // throws ClassCastException here instead of the missing-view error.
      return new FragmentOfflineGameUsersBinding((RelativeLayout) rootView, progressWheel,
          usersList, awardeeLabel, awardButton, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
