package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the telte_vex layout.
 */
public final class TelteVexBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView p;

  @NonNull
  public final TextView s;

  @NonNull
  public final TextView f;

  @NonNull
  public final BottomSheetLayout e;

  @NonNull
  public final CoverImageView o;

  @NonNull
  public final TextView q;

  @NonNull
  public final View l;

  @NonNull
  public final View n;

  @NonNull
  public final View t;

  @NonNull
  public final PlayerView v;

  @NonNull
  public final RecyclerView i;

  @NonNull
  public final TextView r;

  @NonNull
  public final View b;

  @NonNull
  public final View h;

  @NonNull
  public final ImageView m;

  @NonNull
  public final ImageView u;

  @NonNull
  public final View d;

  @NonNull
  public final View g;

  private TelteVexBinding(@NonNull RelativeLayout rootView, @NonNull TextView p,
      @NonNull TextView s, @NonNull TextView f, @NonNull BottomSheetLayout e, @NonNull CoverImageView o,
      @NonNull TextView q, @NonNull View l, @NonNull View n, @NonNull View t, @NonNull PlayerView v,
      @NonNull RecyclerView i, @NonNull TextView r, @NonNull View b, @NonNull View h,
      @NonNull ImageView m, @NonNull ImageView u, @NonNull View d, @NonNull View g) {
    this.rootView = rootView;
    this.p = p;
    this.s = s;
    this.f = f;
    this.e = e;
    this.o = o;
    this.q = q;
    this.l = l;
    this.n = n;
    this.t = t;
    this.v = v;
    this.i = i;
    this.r = r;
    this.b = b;
    this.h = h;
    this.m = m;
    this.u = u;
    this.d = d;
    this.g = g;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelteVexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TelteVexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.telte_vex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelteVexBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.telte_vex_p;
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.telte_vex_s;
      TextView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.telte_vex_f;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.telte_vex_e;
      BottomSheetLayout e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.telte_vex_o;
      CoverImageView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.telte_vex_q;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.telte_vex_l;
      View l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.telte_vex_n;
      View n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.telte_vex_t;
      View t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = R.id.telte_vex_v;
      PlayerView v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.telte_vex_i;
      RecyclerView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.telte_vex_r;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.telte_vex_b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.telte_vex_h;
      View h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.telte_vex_m;
      ImageView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.telte_vex_u;
      ImageView u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.telte_vex_d;
      View d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.telte_vex_g;
      View g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      return new TelteVexBinding((RelativeLayout) rootView, p, s, f, e, o, q, l, n, t, v, i, r, b,
          h, m, u, d, g);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
