/*
 * Binds the survey layout, a RelativeLayout root holding fifteen views, among them a ViewPager and
 * matching start and end groups, each with a container, title, subtitle and icon. Both inflate
 * overloads hand the inflated root to bind. bind resolves each id in sequence and either
 * constructs the binding or throws, naming the first id it could not find. The instance only
 * stores references to views owned by that tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the survey layout.
 */
public final class SurveyBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView nextLabel;

  @NonNull
  public final View endContainer;

  @NonNull
  public final View startContainer;

  @NonNull
  public final View nextContainer;

  @NonNull
  public final View previousContainer;

  /**
   * Imported from androidx.viewpager, so the view under view_pager must be that class or a
   * subclass.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * The titles and subtitles are typed as plain View, so setting text on them needs a cast by the
   * caller.
   */
  @NonNull
  public final View startTitle;

  @NonNull
  public final View startSubtitle;

  @NonNull
  public final View endTitle;

  @NonNull
  public final View endSubtitle;

  @NonNull
  public final TextView takeSurveyButton;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final View contentView;

  /**
   * Private: instances come only from bind, which guarantees every argument is non-null.
   */
  private SurveyBinding(@NonNull RelativeLayout rootView, @NonNull TextView nextLabel,
      @NonNull View endContainer, @NonNull View startContainer, @NonNull View nextContainer,
      @NonNull View previousContainer, @NonNull ViewPager viewPager, @NonNull View startTitle,
      @NonNull View startSubtitle, @NonNull View endTitle, @NonNull View endSubtitle,
      @NonNull TextView takeSurveyButton, @NonNull TextView closeButton,
      @NonNull ImageView startIcon, @NonNull ImageView endIcon, @NonNull View contentView) {
    this.rootView = rootView;
    this.nextLabel = nextLabel;
    this.endContainer = endContainer;
    this.startContainer = startContainer;
    this.nextContainer = nextContainer;
    this.previousContainer = previousContainer;
    this.viewPager = viewPager;
    this.startTitle = startTitle;
    this.startSubtitle = startSubtitle;
    this.endTitle = endTitle;
    this.endSubtitle = endSubtitle;
    this.takeSurveyButton = takeSurveyButton;
    this.closeButton = closeButton;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the root has no layout params from a parent until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is fixed, so on this path bind always receives a survey tree, while a direct
    // bind call can pass any view.
    View root = inflater.inflate(R.layout.survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.next_label;
      // Checked first; if it is absent, none of the fourteen later lookups run.
      TextView nextLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextLabel == null) {
        break missingId;
      }

      id = R.id.end_container;
      View endContainer = ViewBindings.findChildViewById(rootView, id);
      if (endContainer == null) {
        break missingId;
      }

      id = R.id.start_container;
      View startContainer = ViewBindings.findChildViewById(rootView, id);
      if (startContainer == null) {
        break missingId;
      }

      id = R.id.next_container;
      View nextContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextContainer == null) {
        break missingId;
      }

      id = R.id.previous_container;
      View previousContainer = ViewBindings.findChildViewById(rootView, id);
      if (previousContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // A view with this id that is not a ViewPager throws ClassCastException at this assignment.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.start_title;
      View startTitle = ViewBindings.findChildViewById(rootView, id);
      if (startTitle == null) {
        break missingId;
      }

      id = R.id.start_subtitle;
      View startSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (startSubtitle == null) {
        break missingId;
      }

      id = R.id.end_title;
      View endTitle = ViewBindings.findChildViewById(rootView, id);
      if (endTitle == null) {
        break missingId;
      }

      id = R.id.end_subtitle;
      View endSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (endSubtitle == null) {
        break missingId;
      }

      id = R.id.take_survey_button;
      // takeSurveyButton and closeButton are TextViews, so callers can set their text directly.
      TextView takeSurveyButton = ViewBindings.findChildViewById(rootView, id);
      if (takeSurveyButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.end_icon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the cast requires a RelativeLayout root.
      return new SurveyBinding((RelativeLayout) rootView, nextLabel, endContainer, startContainer,
          nextContainer, previousContainer, viewPager, startTitle, startSubtitle, endTitle,
          endSubtitle, takeSurveyButton, closeButton, startIcon, endIcon, contentView);
    }
    // For example, if every view exists except close_button, id holds R.id.close_button here and
    // getResourceName yields its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
