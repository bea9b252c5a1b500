package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the room layout.
 * s, l, i, j, b hold bindings of included layouts rather than plain views.
 */
public final class RoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View n;

  @NonNull
  public final View x;

  @NonNull
  public final View r;

  @NonNull
  public final TextView g;

  @NonNull
  public final View A;

  @NonNull
  public final ImageView e;

  @NonNull
  public final View q;

  @NonNull
  public final Button k;

  @NonNull
  public final SegmentedButtonGroup u;

  @NonNull
  public final SegmentedButton v;

  @NonNull
  public final SegmentedButton y;

  @NonNull
  public final RoomSBinding s;

  @NonNull
  public final RoomLBinding l;

  @NonNull
  public final TextView t;

  @NonNull
  public final View B;

  @NonNull
  public final View d;

  @NonNull
  public final ChatSection i;

  @NonNull
  public final RecyclerListBinding j;

  @NonNull
  public final View w;

  @NonNull
  public final View z;

  @NonNull
  public final MenuControlsBinding b;

  @NonNull
  public final ImageView p;

  @NonNull
  public final ImageView o;

  @NonNull
  public final RelativeLayout c;

  @NonNull
  public final View h;

  private RoomBinding(@NonNull RelativeLayout rootView, @NonNull View n, @NonNull View x,
      @NonNull View r, @NonNull TextView g, @NonNull View A, @NonNull ImageView e, @NonNull View q,
      @NonNull Button k, @NonNull SegmentedButtonGroup u, @NonNull SegmentedButton v, @NonNull SegmentedButton y,
      @NonNull RoomSBinding s, @NonNull RoomLBinding l, @NonNull TextView t, @NonNull View B,
      @NonNull View d, @NonNull ChatSection i, @NonNull RecyclerListBinding j, @NonNull View w, @NonNull View z,
      @NonNull MenuControlsBinding b, @NonNull ImageView p, @NonNull ImageView o, @NonNull RelativeLayout c, @NonNull View h) {
    this.rootView = rootView;
    this.n = n;
    this.x = x;
    this.r = r;
    this.g = g;
    this.A = A;
    this.e = e;
    this.q = q;
    this.k = k;
    this.u = u;
    this.v = v;
    this.y = y;
    this.s = s;
    this.l = l;
    this.t = t;
    this.B = B;
    this.d = d;
    this.i = i;
    this.j = j;
    this.w = w;
    this.z = z;
    this.b = b;
    this.p = p;
    this.o = o;
    this.c = c;
    this.h = h;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.room_n;
      View n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.room_x;
      View x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      id = R.id.room_r;
      View r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.room_g;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.room_a;
      View A = ViewBindings.findChildViewById(rootView, id);
      if (A == null) {
        break missingId;
      }

      id = R.id.room_e;
      ImageView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.room_q;
      View q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.room_k;
      Button k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.room_u;
      SegmentedButtonGroup u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.room_v;
      SegmentedButton v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.room_y;
      SegmentedButton y = ViewBindings.findChildViewById(rootView, id);
      if (y == null) {
        break missingId;
      }

      id = R.id.room_s;
      View s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }
      RoomSBinding binding_s = RoomSBinding.bind(s);

      id = R.id.room_l;
      View l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }
      RoomLBinding binding_l = RoomLBinding.bind(l);

      id = R.id.room_t;
      TextView t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = R.id.room_b;
      View B = ViewBindings.findChildViewById(rootView, id);
      if (B == null) {
        break missingId;
      }

      id = R.id.room_d;
      View d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.room_i;
      View i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }
      ChatSection binding_i = ChatSection.bind(i);

      id = R.id.room_j;
      View j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }
      RecyclerListBinding binding_j = RecyclerListBinding.bind(j);

      id = R.id.room_w;
      View w = ViewBindings.findChildViewById(rootView, id);
      if (w == null) {
        break missingId;
      }

      id = R.id.room_z;
      View z = ViewBindings.findChildViewById(rootView, id);
      if (z == null) {
        break missingId;
      }

      id = R.id.room_b_2;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }
      MenuControlsBinding binding_b = MenuControlsBinding.bind(b);

      id = R.id.room_p;
      ImageView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.room_o;
      ImageView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.room_c;
      RelativeLayout c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.room_h;
      View h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      return new RoomBinding((RelativeLayout) rootView, n, x, r, g, A, e, q, k, u, v, y, binding_s,
          binding_l, t, B, d, binding_i, binding_j, w, z, binding_b, p, o, c, h);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
