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
 * Holds typed references to the views of the speakers layout.
 */
public final class SpeakersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View let;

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

  @NonNull
  public final View speaker1Avatar;

  @NonNull
  public final View photoUrl;

  @NonNull
  public final View displayName;

  @NonNull
  public final View titleAndCompany;

  @NonNull
  public final View speaker2Avatar;

  @NonNull
  public final View speakersList;

  @NonNull
  public final TextView seeAll;

  @NonNull
  public final TextView title;

  private SpeakersBinding(@NonNull RelativeLayout rootView, @NonNull View let,
      @NonNull View speaker1Container, @NonNull TextView speaker1Title,
      @NonNull TextView speaker1Name, @NonNull View speaker2Container,
      @NonNull TextView speaker2Title, @NonNull TextView speaker2Name, @NonNull View speaker1Avatar,
      @NonNull View photoUrl, @NonNull View displayName, @NonNull View titleAndCompany,
      @NonNull View speaker2Avatar, @NonNull View speakersList, @NonNull TextView seeAll,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.let = let;
    this.speaker1Container = speaker1Container;
    this.speaker1Title = speaker1Title;
    this.speaker1Name = speaker1Name;
    this.speaker2Container = speaker2Container;
    this.speaker2Title = speaker2Title;
    this.speaker2Name = speaker2Name;
    this.speaker1Avatar = speaker1Avatar;
    this.photoUrl = photoUrl;
    this.displayName = displayName;
    this.titleAndCompany = titleAndCompany;
    this.speaker2Avatar = speaker2Avatar;
    this.speakersList = speakersList;
    this.seeAll = seeAll;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeakersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeakersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.speakers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeakersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.let;
      View let = ViewBindings.findChildViewById(rootView, id);
      if (let == null) {
        break missingId;
      }

      id = R.id.speaker1_container;
      View speaker1Container = ViewBindings.findChildViewById(rootView, id);
      if (speaker1Container == null) {
        break missingId;
      }

      id = R.id.speaker1_title;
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

      id = R.id.speaker1_avatar;
      View speaker1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (speaker1Avatar == null) {
        break missingId;
      }

      id = R.id.photo_url;
      View photoUrl = ViewBindings.findChildViewById(rootView, id);
      if (photoUrl == null) {
        break missingId;
      }

      id = R.id.display_name;
      View displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.title_and_company;
      View titleAndCompany = ViewBindings.findChildViewById(rootView, id);
      if (titleAndCompany == null) {
        break missingId;
      }

      id = R.id.speaker2_avatar;
      View speaker2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (speaker2Avatar == null) {
        break missingId;
      }

      id = R.id.speakers_list;
      View speakersList = ViewBindings.findChildViewById(rootView, id);
      if (speakersList == null) {
        break missingId;
      }

      id = R.id.see_all;
      TextView seeAll = ViewBindings.findChildViewById(rootView, id);
      if (seeAll == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SpeakersBinding((RelativeLayout) rootView, let, speaker1Container, speaker1Title,
          speaker1Name, speaker2Container, speaker2Title, speaker2Name, speaker1Avatar, photoUrl,
          displayName, titleAndCompany, speaker2Avatar, speakersList, seeAll, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
