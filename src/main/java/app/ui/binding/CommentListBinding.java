/*
 * Binds an already-inflated view tree with a RelativeLayout root to its header text and its list.
 * No inflate method is provided, so callers obtain the root elsewhere and pass it to bind. bind
 * checks text_view before comment_list_list and throws for the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class CommentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from R.id.comment_list_list.
   */
  @NonNull
  public final RecyclerView exhibitorAssetList;

  /**
   * Filled from R.id.text_view.
   */
  @NonNull
  public final TextView headerText;

  private CommentListBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView exhibitorAssetList,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.exhibitorAssetList = exhibitorAssetList;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both children are absent, the error names text_view, since it is checked first.
      id = R.id.text_view;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.comment_list_list;
      RecyclerView exhibitorAssetList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (exhibitorAssetList == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both lookups succeed.
      return new CommentListBinding((RelativeLayout) rootView, exhibitorAssetList, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
