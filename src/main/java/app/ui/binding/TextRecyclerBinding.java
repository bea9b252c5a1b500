/*
 * Binds a RelativeLayout-rooted tree to a title TextView and a RecyclerView. Only bind is
 * provided, with no inflate, so the caller inflates the layout elsewhere. bind checks
 * text_recycler_text_view, then text_recycler_list, and throws naming the first one absent.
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

public final class TextRecyclerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from R.id.text_recycler_list.
   */
  @NonNull
  public final RecyclerView exhibitorDownloadsList;

  /**
   * Filled from R.id.text_recycler_text_view.
   */
  @NonNull
  public final TextView titleText;

  private TextRecyclerBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView exhibitorDownloadsList,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.exhibitorDownloadsList = exhibitorDownloadsList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextRecyclerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both children are absent, the error names this id, because it is checked first.
      id = R.id.text_recycler_text_view;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.text_recycler_list;
      RecyclerView exhibitorDownloadsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (exhibitorDownloadsList == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both children are found, so a wrong root
      // type surfaces as ClassCastException here.
      return new TextRecyclerBinding((RelativeLayout) rootView, exhibitorDownloadsList, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
