/*
 * Binds a row holding two parallel speaker slots under a RelativeLayout root. Each slot has a
 * container, a title, a name, an image and an avatar view. bind runs ten lookups: slot 1's
 * container and texts, then slot 2's, then both images, then both avatars. The first missing view
 * aborts the bind with an exception naming it. The two inflate overloads only produce the view
 * tree and delegate to bind, so a row built either way has every field non-null.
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

import io.aida.plato.R;

/**
 * Holds typed references to the views of the speaker_item layout.
 */
public final class SpeakerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so whatever class the layout uses, callers get only View methods here and
   * need an explicit cast for more.
   */
  @NonNull
  public final View speaker1Container;

  @NonNull
  public final TextView speaker1Title;

  @NonNull
  public final TextView speaker1Name;

  @NonNull
  public final View speaker2Container;

  @NonNull
  public final TextView speaker2Title;

  @NonNull
  public final TextView speaker2Name;

  /**
   * Like the containers, the image and avatar fields are typed as View regardless of the class
   * declared in the layout.
   */
  @NonNull
  public final View speaker1Image;

  @NonNull
  public final View speaker2Image;

  @NonNull
  public final View speaker1Avatar;

  @NonNull
  public final View speaker2Avatar;

  private SpeakerItemBinding(@NonNull RelativeLayout rootView, @NonNull View speaker1Container,
      @NonNull TextView speaker1Title, @NonNull TextView speaker1Name,
      @NonNull View speaker2Container, @NonNull TextView speaker2Title,
      @NonNull TextView speaker2Name, @NonNull View speaker1Image, @NonNull View speaker2Image,
      @NonNull View speaker1Avatar, @NonNull View speaker2Avatar) {
    this.rootView = rootView;
    this.speaker1Container = speaker1Container;
    this.speaker1Title = speaker1Title;
    this.speaker1Name = speaker1Name;
    this.speaker2Container = speaker2Container;
    this.speaker2Title = speaker2Title;
    this.speaker2Name = speaker2Name;
    this.speaker1Image = speaker1Image;
    this.speaker2Image = speaker2Image;
    this.speaker1Avatar = speaker1Avatar;
    this.speaker2Avatar = speaker2Avatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeakerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params are generated for the root, so layout_ attributes on the
    // row's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeakerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the row root. Attaching, if asked, happens on
    // the next lines.
    View root = inflater.inflate(R.layout.speaker_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeakerItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups follow field declaration order, so when several ids are absent the exception names
    // the one declared first. For example, if speaker2_name and speaker1_avatar are both gone,
    // speaker2_name is reported.
    missingId: {
      id = R.id.speaker1_container;
      View speaker1Container = ViewBindings.findChildViewById(rootView, id);
      if (speaker1Container == null) {
        break missingId;
      }

      id = R.id.speaker1_title;
      // Each typed lookup casts unchecked: a view with this id that is not a TextView throws
      // ClassCastException instead of breaking out.
      TextView speaker1Title = ViewBindings.findChildViewById(rootView, id);
      if (speaker1Title == null) {
        break missingId;
      }

      id = R.id.speaker1_name;
      TextView speaker1Name = ViewBindings.findChildViewById(rootView, id);
      if (speaker1Name == null) {
        break missingId;
      }

      id = R.id.speaker2_container;
      View speaker2Container = ViewBindings.findChildViewById(rootView, id);
      if (speaker2Container == null) {
        break missingId;
      }

      id = R.id.speaker2_title;
      TextView speaker2Title = ViewBindings.findChildViewById(rootView, id);
      if (speaker2Title == null) {
        break missingId;
      }

      id = R.id.speaker2_name;
      TextView speaker2Name = ViewBindings.findChildViewById(rootView, id);
      if (speaker2Name == null) {
        break missingId;
      }

      id = R.id.speaker1_image;
      View speaker1Image = ViewBindings.findChildViewById(rootView, id);
      if (speaker1Image == null) {
        break missingId;
      }

      id = R.id.speaker2_image;
      View speaker2Image = ViewBindings.findChildViewById(rootView, id);
      if (speaker2Image == null) {
        break missingId;
      }

      id = R.id.speaker1_avatar;
      View speaker1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (speaker1Avatar == null) {
        break missingId;
      }

      id = R.id.speaker2_avatar;
      View speaker2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (speaker2Avatar == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only after all ten children are found, so a wrong root
      // type fails here rather than in a lookup.
      return new SpeakerItemBinding((RelativeLayout) rootView, speaker1Container, speaker1Title,
          speaker1Name, speaker2Container, speaker2Title, speaker2Name, speaker1Image,
          speaker2Image, speaker1Avatar, speaker2Avatar);
    }
    // id still holds the lookup that returned null, and getResourceName gives its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
