/*
 * Binds the tabs_pager layout to a NonSwipeableViewPager, two container layouts, a title text, and
 * two icons each with its own container. Either inflate method creates the layout and passes its
 * root to bind. bind requires all eight child IDs and builds the object only when each is found;
 * otherwise it throws with the first missing ID's resource name. The root must be a RelativeLayout
 * because bind casts it to one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.components.fragments.NonSwipeableViewPager;

import io.aida.plato.R;

public final class TabsPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under tabs_pager_container. The layout must use NonSwipeableViewPager there, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NonSwipeableViewPager container;

  /**
   * The field name differs from its ID: bind fills it from empty_layout.
   */
  @NonNull
  public final LinearLayout fragNavContentContainer;

  /**
   * Filled from action_layout, not an ID matching the field name.
   */
  @NonNull
  public final RelativeLayout bannerWebViewLayout;

  @NonNull
  public final TextView eyesTitleText;

  @NonNull
  public final ImageView heartTitleIcon;

  @NonNull
  public final RelativeLayout heartTitleContainer;

  @NonNull
  public final ImageView feelingsTitleIcon;

  @NonNull
  public final RelativeLayout feelingsTitleContainer;

  private TabsPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull NonSwipeableViewPager container, @NonNull LinearLayout fragNavContentContainer,
      @NonNull RelativeLayout bannerWebViewLayout, @NonNull TextView eyesTitleText,
      @NonNull ImageView heartTitleIcon, @NonNull RelativeLayout heartTitleContainer,
      @NonNull ImageView feelingsTitleIcon, @NonNull RelativeLayout feelingsTitleContainer) {
    this.rootView = rootView;
    this.container = container;
    this.fragNavContentContainer = fragNavContentContainer;
    this.bannerWebViewLayout = bannerWebViewLayout;
    this.eyesTitleText = eyesTitleText;
    this.heartTitleIcon = heartTitleIcon;
    this.heartTitleContainer = heartTitleContainer;
    this.feelingsTitleIcon = feelingsTitleIcon;
    this.feelingsTitleContainer = feelingsTitleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and gets no parent-derived layout
   * parameters.
   */
  @NonNull
  public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with null and false. Passing true with that null parent would dereference it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the new root itself, which is the view
    // bind has to search and cast.
    View root = inflater.inflate(R.layout.tabs_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent above stays attached.
    return bind(root);
  }

  @NonNull
  public static TabsPagerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed check breaks out with id holding the ID just tried. For example, if the first
    // four IDs exist but heart_title_icon is absent, the thrown message names heart_title_icon.
    missingId: {
      id = R.id.tabs_pager_container;
      NonSwipeableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout fragNavContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragNavContentContainer == null) {
        break missingId;
      }

      id = R.id.action_layout;
      RelativeLayout bannerWebViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerWebViewLayout == null) {
        break missingId;
      }

      id = R.id.eyes_title_text;
      TextView eyesTitleText = ViewBindings.findChildViewById(rootView, id);
      if (eyesTitleText == null) {
        break missingId;
      }

      id = R.id.heart_title_icon;
      ImageView heartTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (heartTitleIcon == null) {
        break missingId;
      }

      id = R.id.heart_title_container;
      RelativeLayout heartTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (heartTitleContainer == null) {
        break missingId;
      }

      id = R.id.feelings_title_icon;
      ImageView feelingsTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (feelingsTitleIcon == null) {
        break missingId;
      }

      id = R.id.feelings_title_container;
      RelativeLayout feelingsTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (feelingsTitleContainer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all eight lookups succeed. A wrong root type
      // therefore shows up as ClassCastException only when every child exists.
      return new TabsPagerBinding((RelativeLayout) rootView, container, fragNavContentContainer,
          bannerWebViewLayout, eyesTitleText, heartTitleIcon, heartTitleContainer,
          feelingsTitleIcon, feelingsTitleContainer);
    }
    // Runs only when a lookup fails. getResourceName converts id into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
