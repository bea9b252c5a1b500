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
  public final TabLayout r;

  @NonNull
  public final ImageView d;

  @NonNull
  public final ImageView i;

  @NonNull
  public final ImageView l;

  @NonNull
  public final ImageView s;

  @NonNull
  public final TextView h;

  @NonNull
  public final TextView n;

  @NonNull
  public final TextView q;

  @NonNull
  public final TextView k;

  @NonNull
  public final TextView g;

  @NonNull
  public final TextView m;

  @NonNull
  public final TextView p;

  @NonNull
  public final TextView j;

  @NonNull
  public final CoverImageView f;

  @NonNull
  public final View e;

  @NonNull
  public final ViewPager o;

  private ExhibitorsSync(@NonNull RelativeLayout rootView, @NonNull TabLayout r,
      @NonNull ImageView d, @NonNull ImageView i, @NonNull ImageView l, @NonNull ImageView s,
      @NonNull TextView h, @NonNull TextView n, @NonNull TextView q, @NonNull TextView k,
      @NonNull TextView g, @NonNull TextView m, @NonNull TextView p, @NonNull TextView j,
      @NonNull CoverImageView f, @NonNull View e, @NonNull ViewPager o) {
    this.rootView = rootView;
    this.r = r;
    this.d = d;
    this.i = i;
    this.l = l;
    this.s = s;
    this.h = h;
    this.n = n;
    this.q = q;
    this.k = k;
    this.g = g;
    this.m = m;
    this.p = p;
    this.j = j;
    this.f = f;
    this.e = e;
    this.o = o;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorsSync inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorsSync inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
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
      id = R.id.exhibitors_sync_r;
      TabLayout r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_d;
      ImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_i;
      ImageView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_l;
      ImageView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_s;
      ImageView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_n;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_q;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_k;
      TextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_g;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_m;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_p;
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_j;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_f;
      CoverImageView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_e;
      View e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.exhibitors_sync_o;
      ViewPager o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      return new ExhibitorsSync((RelativeLayout) rootView, r, d, i, l, s, h, n, q, k, g, m, p, j, f,
          e, o);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
