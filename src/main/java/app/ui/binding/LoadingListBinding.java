/*
 * Binds the loading_list layout, exposing a progress wheel, empty-state text, a list, a retry
 * button, an error area and its message text alongside the RelativeLayout root. inflate builds the
 * tree, and bind resolves the seven descendants in a fixed order, returning an instance only when
 * every one is found. Several fields come from ids with other names: content from action_layout,
 * recyclerView from second_list, errorLayout from bottom_layout and messageText from label.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class LoadingListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout content;

  public final ProgressWheel progress;

  public final TextView emptyText;

  public final RecyclerView recyclerView;

  public final Button retryButton;

  public final RelativeLayout errorLayout;

  public final TextView messageText;

  private LoadingListBinding(RelativeLayout rootView, RelativeLayout content,
      ProgressWheel progress, TextView emptyText,
      RecyclerView recyclerView, Button retryButton,
      RelativeLayout errorLayout, TextView messageText) {
    this.rootView = rootView;
    this.content = content;
    this.progress = progress;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.errorLayout = errorLayout;
    this.messageText = messageText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LoadingListBinding inflate(LayoutInflater inflater) {
    // Produces a detached root; callers add it to a hierarchy themselves.
    return inflate(inflater, null, false);
  }

  public static LoadingListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and addView does the attaching, so a null
    // parent is allowed only with attachToParent false.
    View root = inflater.inflate(R.layout.loading_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoadingListBinding bind(View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id is updated before each search, so a break reports the first id missing in this order;
    // with progress_wheel and retry_button both absent, the message names progress_wheel.
    missingId: {
      id = R.id.action_layout;
      RelativeLayout content = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progress = (ProgressWheel) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.loading_list_empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.second_list;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout errorLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.label;
      // The search is limited to this root's tree, so the same label id used in other layouts does
      // not interfere with this lookup.
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new LoadingListBinding((RelativeLayout) rootView, content, progress, emptyText,
          recyclerView, retryButton, errorLayout, messageText);
    }
    // Only a break reaches here, with id holding the unresolved lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
