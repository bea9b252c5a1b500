/*
 * Binds the title layout: a RelativeLayout root, used both as getRoot's result and as the content
 * field, with a required title TextView and divider View below it. inflate builds the tree, and
 * bind returns an instance or throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class TitleBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout content;

  public final TextView title;

  public final View divider;

  private TitleBinding(RelativeLayout rootView, RelativeLayout content,
      TextView title, View divider) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.divider = divider;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching and then adds the root to parent only when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TitleBinding bind(View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // content needs no lookup and so can never be the reported missing view; only title_title
      // and divider, checked in that order, can trigger the throw.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.title_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is kept as a plain View, so any view class with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new TitleBinding(content, content, title, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
