package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import t2.a_2;
import t2.b_2;

/**
 * Has no inflate method, so it only wraps an existing view. The caller must supply a
 * RelativeLayout root containing both children.
 */
public final class CommentListBinding implements a_2 {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView textView;

  private CommentListBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.list = list;
    this.textView = textView;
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
    // The text view is checked first, so it is the one named when both children are missing.
    missingId: {
      id = 2131362601;
      TextView textView = (TextView) b_2.a(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131362602;
      RecyclerView list = (RecyclerView) b_2.a(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new CommentListBinding((RelativeLayout) rootView, list, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
