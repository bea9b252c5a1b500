package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the target_ach_row layout.
 */
public final class TargetAchRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View l;

  @NonNull
  public final TextView k;

  @NonNull
  public final TextView h;

  @NonNull
  public final TextView f;

  @NonNull
  public final TextView c;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView j;

  @NonNull
  public final TextView e;

  @NonNull
  public final TextView d;

  @NonNull
  public final View b;

  @NonNull
  public final View setBackgroundColor;

  @NonNull
  public final MaterialProgressBar g;

  @NonNull
  public final View text;

  private TargetAchRowBinding(@NonNull RelativeLayout rootView, @NonNull View l,
      @NonNull TextView k, @NonNull TextView h, @NonNull TextView f, @NonNull TextView c,
      @NonNull TextView i, @NonNull TextView j, @NonNull TextView e, @NonNull TextView d,
      @NonNull View b, @NonNull View setBackgroundColor, @NonNull MaterialProgressBar g,
      @NonNull View text) {
    this.rootView = rootView;
    this.l = l;
    this.k = k;
    this.h = h;
    this.f = f;
    this.c = c;
    this.i = i;
    this.j = j;
    this.e = e;
    this.d = d;
    this.b = b;
    this.setBackgroundColor = setBackgroundColor;
    this.g = g;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetAchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetAchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.target_ach_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetAchRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.target_ach_row_l;
      View l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.target_ach_row_k;
      TextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.target_ach_row_h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.target_ach_row_f;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.target_ach_row_c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.target_ach_row_i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.target_ach_row_j;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.target_ach_row_e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.target_ach_row_d;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.target_ach_row_b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.set_background_color;
      View setBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (setBackgroundColor == null) {
        break missingId;
      }

      id = R.id.target_ach_row_g;
      MaterialProgressBar g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.text;
      View text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new TargetAchRowBinding((RelativeLayout) rootView, l, k, h, f, c, i, j, e, d, b,
          setBackgroundColor, g, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
