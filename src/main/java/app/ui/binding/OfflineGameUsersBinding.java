/*
 * Wraps the offline_game_users layout: a RelativeLayout root holding a ProgressWheel from the
 * materialish progress library, a RecyclerView and a TextView. The inflate overloads create the
 * tree and pass it to bind. bind checks progress_bar, users_list and scan_button in that order and
 * returns an instance only when all three are found.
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
 * Holds typed references to the views of the offline_game_users layout.
 */
public final class OfflineGameUsersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressWheel progressBar;

  @NonNull
  public final RecyclerView usersList;

  @NonNull
  public final TextView scanButton;

  private OfflineGameUsersBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressWheel progressBar, @NonNull RecyclerView usersList,
      @NonNull TextView scanButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.usersList = usersList;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineGameUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfflineGameUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses a non-null parent for layout parameters; the
    // explicit addView below then needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.offline_game_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflineGameUsersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // For example, if progress_bar and users_list resolve but scan_button does not, the break
    // leaves id equal to R.id.scan_button, and the exception message names that entry.
    missingId: {
      id = R.id.progress_bar;
      ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.users_list;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      id = R.id.scan_button;
      TextView scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new OfflineGameUsersBinding((RelativeLayout) rootView, progressBar, usersList,
          scanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
