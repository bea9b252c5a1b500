/*
 * Wraps an inflated timeline_item layout and exposes its eight child views as typed final fields.
 * Callers get an instance from inflate, which inflates the layout and hands the root to bind, or
 * by calling bind directly on an existing view. bind looks up each child by id in a fixed order
 * and either builds the object or throws, naming the first id it could not find. The fields are
 * final, so an instance keeps referring to the view tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.views.GPHMediaView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the timeline_item layout.
 */
public final class TimelineItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is private and reached through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView userName;

  @NonNull
  public final View imageContainer;

  @NonNull
  public final GPHMediaView gifContainer;

  @NonNull
  public final View avatarView;

  @NonNull
  public final GPHMediaView gifView;

  @NonNull
  public final View imageView;

  /**
   * Private, so instances come only from bind, which has already checked every reference for null.
   */
  private TimelineItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull TextView time, @NonNull TextView userName, @NonNull View imageContainer,
      @NonNull GPHMediaView gifContainer, @NonNull View avatarView, @NonNull GPHMediaView gifView,
      @NonNull View imageView) {
    this.rootView = rootView;
    this.title = title;
    this.time = time;
    this.userName = userName;
    this.imageContainer = imageContainer;
    this.gifContainer = gifContainer;
    this.avatarView = avatarView;
    this.gifView = gifView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true LayoutInflater returns the
    // parent instead of the layout root that bind needs. The parent is still passed so the root's
    // layout params are built against it.
    View root = inflater.inflate(R.layout.timeline_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView raises a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, so control reaches the
    // error path with id still holding the missing view's id. If title is found but time is not,
    // id equals R.id.time at the break.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.image_container;
      View imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.gif_container;
      GPHMediaView gifContainer = ViewBindings.findChildViewById(rootView, id);
      if (gifContainer == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      View avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.gif_view;
      GPHMediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.image_view;
      View imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root class raises
      // ClassCastException.
      return new TimelineItemBinding((RelativeLayout) rootView, title, time, userName,
          imageContainer, gifContainer, avatarView, gifView, imageView);
    }
    // getResourceName turns the numeric id into a readable package:id/entry name for the message.
    // Only the first missing id in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
