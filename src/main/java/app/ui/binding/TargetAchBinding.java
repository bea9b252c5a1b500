package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import io.aida.plato.components.Speedometer;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the target_ach layout.
 */
public final class TargetAchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RatingBar m;

  @NonNull
  public final View s;

  @NonNull
  public final View j;

  @NonNull
  public final ProgressWheel k;

  @NonNull
  public final View e;

  @NonNull
  public final View q;

  @NonNull
  public final TextView r;

  @NonNull
  public final TextView l;

  @NonNull
  public final ImageView o;

  @NonNull
  public final RecyclerView p;

  @NonNull
  public final Speedometer f;

  @NonNull
  public final TextView g;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView d;

  @NonNull
  public final View n;

  @NonNull
  public final TextView h;

  @NonNull
  public final TextView c;

  @NonNull
  public final TextView b;

  private TargetAchBinding(@NonNull RelativeLayout rootView, @NonNull RatingBar m, @NonNull View s,
      @NonNull View j, @NonNull ProgressWheel k, @NonNull View e, @NonNull View q,
      @NonNull TextView r, @NonNull TextView l, @NonNull ImageView o, @NonNull RecyclerView p,
      @NonNull Speedometer f, @NonNull TextView g, @NonNull TextView i, @NonNull TextView d,
      @NonNull View n, @NonNull TextView h, @NonNull TextView c, @NonNull TextView b) {
    this.rootView = rootView;
    this.m = m;
    this.s = s;
    this.j = j;
    this.k = k;
    this.e = e;
    this.q = q;
    this.r = r;
    this.l = l;
    this.o = o;
    this.p = p;
    this.f = f;
    this.g = g;
    this.i = i;
    this.d = d;
    this.n = n;
    this.h = h;
    this.c = c;
    this.b = b;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetAchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetAchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.target_ach, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetAchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.target_ach_m;
      RatingBar m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.target_ach_s;
      View s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.target_ach_j;
      View j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.target_ach_k;
      ProgressWheel k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.target_ach_e;
      View e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.target_ach_q;
      View q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.target_ach_r;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.target_ach_l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.target_ach_o;
      ImageView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.target_ach_p;
      RecyclerView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.target_ach_f;
      Speedometer f = (Speedometer) ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.target_ach_g;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.target_ach_i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.target_ach_d;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.target_ach_n;
      View n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.target_ach_h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.target_ach_c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.target_ach_b;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      return new TargetAchBinding((RelativeLayout) rootView, m, s, j, k, e, q, r, l, o, p, f, g, i,
          d, n, h, c, b);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
