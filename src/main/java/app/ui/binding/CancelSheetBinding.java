/*
 * Binds the cancel_sheet layout, a LinearLayout root holding a list, a message label and two
 * buttons. inflate creates the tree and passes it to bind. bind fetches each required child by ID,
 * then either returns a binding with every field set or throws a NullPointerException naming the
 * first ID that is absent. The container field and getRoot both refer to the root LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

public final class CancelSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button secondaryButton;

  private CancelSheetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull RecyclerView recyclerView, @NonNull Button primaryButton,
      @NonNull TextView messageText, @NonNull Button secondaryButton) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
    this.primaryButton = primaryButton;
    this.messageText = messageText;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated layout itself, while the parent, when given, still supplies
    // layout parameters. Attachment is done by the addView call below.
    View root = inflater.inflate(R.layout.cancel_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelSheetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // container is the root cast to LinearLayout, not a lookup, so it cannot be null. id is
      // first assigned on the next step.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.recycler_view;
      // A view found under this ID but of another class fails the cast with ClassCastException,
      // not with the missing-view error below.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // The message text is read from the generic R.id.label ID, which DetailsInfoBinding also
      // uses for its action text. Each lookup searches only the tree passed to its own bind.
      id = R.id.label;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // Every argument has passed its null check by this point, so the @NonNull fields hold views
      // whenever a binding exists.
      return new CancelSheetBinding((LinearLayout) rootView, container, recyclerView, primaryButton,
          messageText, secondaryButton);
    }
    // id names the first lookup that returned null. Later IDs were never checked, so several
    // missing views show up one per attempt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
