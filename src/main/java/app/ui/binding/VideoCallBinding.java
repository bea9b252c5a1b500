package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.twilio.video.VideoView;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the video_call layout.
 */
public final class VideoCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VideoView j;

  @NonNull
  public final ImageView g;

  @NonNull
  public final ImageView i;

  @NonNull
  public final ImageView e;

  @NonNull
  public final ImageView n;

  @NonNull
  public final ImageView h;

  @NonNull
  public final TextView m;

  @NonNull
  public final View f;

  @NonNull
  public final View b;

  @NonNull
  public final VideoView l;

  @NonNull
  public final CardView k;

  @NonNull
  public final View c;

  private VideoCallBinding(@NonNull RelativeLayout rootView, @NonNull VideoView j,
      @NonNull ImageView g, @NonNull ImageView i, @NonNull ImageView e, @NonNull ImageView n,
      @NonNull ImageView h, @NonNull TextView m, @NonNull View f, @NonNull View b,
      @NonNull VideoView l, @NonNull CardView k, @NonNull View c) {
    this.rootView = rootView;
    this.j = j;
    this.g = g;
    this.i = i;
    this.e = e;
    this.n = n;
    this.h = h;
    this.m = m;
    this.f = f;
    this.b = b;
    this.l = l;
    this.k = k;
    this.c = c;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.video_call_j;
      VideoView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.video_call_g;
      ImageView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.video_call_i;
      ImageView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.video_call_e;
      ImageView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.video_call_n;
      ImageView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.video_call_h;
      ImageView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.video_call_m;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.video_call_f;
      View f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.video_call_b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.video_call_l;
      VideoView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.video_call_k;
      CardView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.video_call_c;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      return new VideoCallBinding((RelativeLayout) rootView, j, g, i, e, n, h, m, f, b, l, k, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
