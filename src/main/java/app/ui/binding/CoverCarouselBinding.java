/*
 * Binds the cover_carousel layout to an object exposing its carousel RecyclerView and two TextView
 * fields, caption and title. inflate creates the tree and passes the root to bind. bind finds
 * carousel_list, caption and title in that order and builds the binding only if all three exist;
 * otherwise it throws, naming the first absent id.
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

import io.aida.plato.R;

/**
 * Holds typed references to the views of the cover_carousel layout.
 */
public final class CoverCarouselBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView carouselList;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView title;

  private CoverCarouselBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView carouselList,
      @NonNull TextView caption, @NonNull TextView title) {
    this.rootView = rootView;
    this.carouselList = carouselList;
    this.caption = caption;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoverCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, the returned root has layout params from parent but no parent
   * yet, so it appears only once the caller adds it to a container.
   */
  @NonNull
  public static CoverCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cover_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoverCarouselBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.carousel_list;
      RecyclerView carouselList = ViewBindings.findChildViewById(rootView, id);
      if (carouselList == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The three views are located by id anywhere below the root, not by position, so moving them
      // within the layout does not affect binding. The root itself must be a RelativeLayout for
      // the cast to pass.
      return new CoverCarouselBinding((RelativeLayout) rootView, carouselList, caption, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
