/*
 * Binds the exhibitors_sync layout to sixteen typed child views: a tab strip, four image views,
 * eight text views, a cover image, a container view and a pager. Either inflate overload builds
 * the tree and calls bind, which looks up the children one id at a time and stops at the first
 * that is absent. Only after all sixteen are found does it call the private constructor, so every
 * public field of an instance is non-null. The ids carry one-letter suffixes and are tied to
 * fields purely by the order of assignment in bind, not by matching names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the exhibitors_sync layout.
 */
public final class ExhibitorsSync implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView phoneButton;

  @NonNull
  public final ImageView emailButton;

  @NonNull
  public final ImageView mapButton;

  @NonNull
  public final ImageView websiteButton;

  @NonNull
  public final TextView daysText;

  @NonNull
  public final TextView minutesText;

  @NonNull
  public final TextView secondsText;

  @NonNull
  public final TextView hoursText;

  @NonNull
  public final TextView daysLabel;

  @NonNull
  public final TextView minutesLabel;

  @NonNull
  public final TextView secondsLabel;

  @NonNull
  public final TextView hoursLabel;

  @NonNull
  public final CoverImageView coverImage;

  @NonNull
  public final View countdownContainer;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Each argument is stored unchanged; the parameter order here must match the argument order in
   * bind's final call, since several adjacent parameters share a type and a swap would still
   * compile.
   */
  private ExhibitorsSync(@NonNull RelativeLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull ImageView phoneButton, @NonNull ImageView emailButton, @NonNull ImageView mapButton,
      @NonNull ImageView websiteButton, @NonNull TextView daysText, @NonNull TextView minutesText,
      @NonNull TextView secondsText, @NonNull TextView hoursText, @NonNull TextView daysLabel,
      @NonNull TextView minutesLabel, @NonNull TextView secondsLabel, @NonNull TextView hoursLabel,
      @NonNull CoverImageView coverImage, @NonNull View countdownContainer,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.phoneButton = phoneButton;
    this.emailButton = emailButton;
    this.mapButton = mapButton;
    this.websiteButton = websiteButton;
    this.daysText = daysText;
    this.minutesText = minutesText;
    this.secondsText = secondsText;
    this.hoursText = hoursText;
    this.daysLabel = daysLabel;
    this.minutesLabel = minutesLabel;
    this.secondsLabel = secondsLabel;
    this.hoursLabel = hoursLabel;
    this.coverImage = coverImage;
    this.countdownContainer = countdownContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorsSync inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, leaving the root unattached and without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorsSync inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate without attaching so layout parameters come from parent, then attach only on
    // request; a true flag requires parent to be non-null for the addView call.
    View root = inflater.inflate(R.layout.exhibitors_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitorsSync bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Suffixes are not in alphabetical order; each id is paired with the field it is assigned to
      // below, for example exhibitors_sync_h goes to daysText and exhibitors_sync_k to hoursText.
      id = R.id.exhibitors_sync_r;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_d;
      ImageView phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_i;
      ImageView emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_l;
      ImageView mapButton = ViewBindings.findChildViewById(rootView, id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_s;
      ImageView websiteButton = ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      // The four text fields ending in Text come first and their four label fields follow; if
      // exhibitors_sync_n is absent, the error names it even though daysText was already found.
      id = R.id.exhibitors_sync_h;
      TextView daysText = ViewBindings.findChildViewById(rootView, id);
      if (daysText == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_n;
      TextView minutesText = ViewBindings.findChildViewById(rootView, id);
      if (minutesText == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_q;
      TextView secondsText = ViewBindings.findChildViewById(rootView, id);
      if (secondsText == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_k;
      TextView hoursText = ViewBindings.findChildViewById(rootView, id);
      if (hoursText == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_g;
      TextView daysLabel = ViewBindings.findChildViewById(rootView, id);
      if (daysLabel == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_m;
      TextView minutesLabel = ViewBindings.findChildViewById(rootView, id);
      if (minutesLabel == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_p;
      TextView secondsLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondsLabel == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_j;
      TextView hoursLabel = ViewBindings.findChildViewById(rootView, id);
      if (hoursLabel == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_f;
      // The generic lookup infers CoverImageView from the declared type, so a view of another
      // class under this id would fail at this assignment with a ClassCastException rather than a
      // null.
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_e;
      View countdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (countdownContainer == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_o;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the root cast throws ClassCastException unless
      // exhibitors_sync has a RelativeLayout at its top.
      return new ExhibitorsSync((RelativeLayout) rootView, tabLayout, phoneButton, emailButton,
          mapButton, websiteButton, daysText, minutesText, secondsText, hoursText, daysLabel,
          minutesLabel, secondsLabel, hoursLabel, coverImage, countdownContainer, viewPager);
    }
    // id still holds the last id tried, which is the missing one, since each assignment to id
    // precedes its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
