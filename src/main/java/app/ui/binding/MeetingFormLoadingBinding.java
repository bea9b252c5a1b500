/*
 * Collects the four child views of a loading panel layout into a typed holder. It is used on its
 * own and from MeetingFormBinding, which passes an included loading view straight to bind. Both
 * inflate methods end in bind, which resolves the ids in order and builds the holder only when all
 * are present. Otherwise it throws with the resource name of the first missing id.
 */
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

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the meeting_form_loading layout.
 */
public final class MeetingFormLoadingBinding implements ViewBinding {
  /**
   * bind casts the given view to RelativeLayout only after all four lookups succeed. A root of
   * another class therefore surfaces as ClassCastException, not as the missing-id error.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  /**
   * Private, so every instance passes through bind's checks. loadingContainer and loadingLayout
   * are both RelativeLayout, so their argument order is not checked by the compiler.
   */
  private MeetingFormLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingContainer, @NonNull TextView loadingText,
      @NonNull RelativeLayout loadingLayout, @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.loadingLayout = loadingLayout;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingFormLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingFormLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the panel root itself, which bind needs.
    // Attaching afterwards through addView requires parent to be non-null.
    View root = inflater.inflate(R.layout.meeting_form_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingFormLoadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order decides which id is reported when several are absent. With loading_text and
    // progress_wheel both missing, only loading_text is named.
    missingId: {
      id = R.id.loading_container;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // Reached only when every lookup found its view, so each argument is non-null.
      return new MeetingFormLoadingBinding((RelativeLayout) rootView, loadingContainer, loadingText,
          loadingLayout, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
