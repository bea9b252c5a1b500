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
import com.giphy.sdk.ui.views.GPHMediaView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the session_chat_card layout.
 */
public final class SessionChatCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView B;

  @NonNull
  public final TextView o;

  @NonNull
  public final TextView c;

  @NonNull
  public final TextView m;

  @NonNull
  public final View v;

  @NonNull
  public final TextView A;

  @NonNull
  public final TextView x;

  @NonNull
  public final View h;

  @NonNull
  public final TextView n;

  @NonNull
  public final TextView j;

  @NonNull
  public final View r;

  @NonNull
  public final View d;

  @NonNull
  public final MaterialProgressBar C;

  @NonNull
  public final MaterialProgressBar p;

  @NonNull
  public final View b;

  @NonNull
  public final View u;

  @NonNull
  public final View g;

  @NonNull
  public final GPHMediaView y;

  @NonNull
  public final View z;

  @NonNull
  public final GPHMediaView k;

  @NonNull
  public final View l;

  @NonNull
  public final ImageView q;

  @NonNull
  public final ImageView w;

  @NonNull
  public final ImageView i;

  private SessionChatCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView B,
      @NonNull TextView o, @NonNull TextView c, @NonNull TextView m, @NonNull View v,
      @NonNull TextView A, @NonNull TextView x, @NonNull View h, @NonNull TextView n,
      @NonNull TextView j, @NonNull View r, @NonNull View d, @NonNull MaterialProgressBar C,
      @NonNull MaterialProgressBar p, @NonNull View b, @NonNull View u, @NonNull View g,
      @NonNull GPHMediaView y, @NonNull View z, @NonNull GPHMediaView k, @NonNull View l, @NonNull ImageView q,
      @NonNull ImageView w, @NonNull ImageView i) {
    this.rootView = rootView;
    this.B = B;
    this.o = o;
    this.c = c;
    this.m = m;
    this.v = v;
    this.A = A;
    this.x = x;
    this.h = h;
    this.n = n;
    this.j = j;
    this.r = r;
    this.d = d;
    this.C = C;
    this.p = p;
    this.b = b;
    this.u = u;
    this.g = g;
    this.y = y;
    this.z = z;
    this.k = k;
    this.l = l;
    this.q = q;
    this.w = w;
    this.i = i;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionChatCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionChatCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.session_chat_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionChatCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.session_chat_card_b;
      TextView B = ViewBindings.findChildViewById(rootView, id);
      if (B == null) {
        break missingId;
      }

      id = R.id.session_chat_card_o;
      TextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.session_chat_card_c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.session_chat_card_m;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.session_chat_card_v;
      View v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.session_chat_card_a;
      TextView A = ViewBindings.findChildViewById(rootView, id);
      if (A == null) {
        break missingId;
      }

      id = R.id.session_chat_card_x;
      TextView x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      id = R.id.session_chat_card_h;
      View h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.session_chat_card_n;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.session_chat_card_j;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.session_chat_card_r;
      View r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.session_chat_card_d;
      View d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.session_chat_card_c_2;
      MaterialProgressBar C = ViewBindings.findChildViewById(rootView, id);
      if (C == null) {
        break missingId;
      }

      id = R.id.session_chat_card_p;
      MaterialProgressBar p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.session_chat_card_b_2;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.session_chat_card_u;
      View u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.session_chat_card_g;
      View g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.session_chat_card_y;
      GPHMediaView y = ViewBindings.findChildViewById(rootView, id);
      if (y == null) {
        break missingId;
      }

      id = R.id.session_chat_card_z;
      View z = ViewBindings.findChildViewById(rootView, id);
      if (z == null) {
        break missingId;
      }

      id = R.id.session_chat_card_k;
      GPHMediaView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.session_chat_card_l;
      View l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.session_chat_card_q;
      ImageView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.session_chat_card_w;
      ImageView w = ViewBindings.findChildViewById(rootView, id);
      if (w == null) {
        break missingId;
      }

      id = R.id.session_chat_card_i;
      ImageView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      return new SessionChatCardBinding((RelativeLayout) rootView, B, o, c, m, v, A, x, h, n, j, r,
          d, C, p, b, u, g, y, z, k, l, q, w, i);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
