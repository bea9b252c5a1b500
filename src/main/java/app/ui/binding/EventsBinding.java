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

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;
import io.aida.plato.components.aspectviews.CoverImageView;

/**
 * Holds typed references to the views of the events layout.
 * r holds bindings of included layouts rather than plain views.
 */
public final class EventsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView n;

  @NonNull
  public final TextView q;

  @NonNull
  public final TextView l;

  @NonNull
  public final EventsRBinding r;

  @NonNull
  public final ProgressWheel c;

  @NonNull
  public final SegmentedButton v;

  @NonNull
  public final SegmentedButton o;

  @NonNull
  public final View e;

  @NonNull
  public final View d;

  @NonNull
  public final View p;

  @NonNull
  public final CoverImageView g;

  @NonNull
  public final RecyclerView h;

  @NonNull
  public final View u;

  @NonNull
  public final RecyclerView s;

  @NonNull
  public final View m;

  @NonNull
  public final View i;

  private EventsBinding(@NonNull RelativeLayout rootView, @NonNull TextView n, @NonNull TextView q,
      @NonNull TextView l, @NonNull EventsRBinding r, @NonNull ProgressWheel c, @NonNull SegmentedButton v,
      @NonNull SegmentedButton o, @NonNull View e, @NonNull View d, @NonNull View p,
      @NonNull CoverImageView g, @NonNull RecyclerView h, @NonNull View u, @NonNull RecyclerView s,
      @NonNull View m, @NonNull View i) {
    this.rootView = rootView;
    this.n = n;
    this.q = q;
    this.l = l;
    this.r = r;
    this.c = c;
    this.v = v;
    this.o = o;
    this.e = e;
    this.d = d;
    this.p = p;
    this.g = g;
    this.h = h;
    this.u = u;
    this.s = s;
    this.m = m;
    this.i = i;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.events_n;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.events_q;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.events_l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.events_r;
      View r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }
      EventsRBinding binding_r = EventsRBinding.bind(r);

      id = R.id.events_c;
      ProgressWheel c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.events_v;
      SegmentedButton v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.events_o;
      SegmentedButton o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.events_e;
      View e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.events_d;
      View d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.events_p;
      View p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.events_g;
      CoverImageView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.events_h;
      RecyclerView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.events_u;
      View u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.events_s;
      RecyclerView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.events_m;
      View m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.events_i;
      View i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      return new EventsBinding((RelativeLayout) rootView, n, q, l, binding_r, c, v, o, e, d, p, g,
          h, u, s, m, i);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
