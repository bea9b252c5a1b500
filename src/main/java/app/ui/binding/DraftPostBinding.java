/*
 * Ties the draft_post layout to typed fields for a message EditText, a create TextView, a
 * container view and the draftWithAiLabel TextView. The inflate overloads inflate the layout and
 * hand the root to bind. bind resolves these four ids in order and constructs the binding only
 * when all are present; the first id not found is reported by resource name through a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the draft_post layout.
 */
public final class DraftPostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText messageInput;

  /**
   * createButton is typed as TextView, so any TextView subclass, including Button, satisfies the
   * lookup.
   */
  @NonNull
  public final TextView createButton;

  /**
   * Plain View: the container id is accepted whatever its class.
   */
  @NonNull
  public final View container;

  @NonNull
  public final TextView draftWithAiLabel;

  private DraftPostBinding(@NonNull RelativeLayout rootView, @NonNull EditText messageInput,
      @NonNull TextView createButton, @NonNull View container, @NonNull TextView draftWithAiLabel) {
    this.rootView = rootView;
    this.messageInput = messageInput;
    this.createButton = createButton;
    this.container = container;
    this.draftWithAiLabel = draftWithAiLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraftPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DraftPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps bind working on the layout root;
    // inflating with true would return parent instead.
    View root = inflater.inflate(R.layout.draft_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DraftPostBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.message_input;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.create_button;
      TextView createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.draft_with_ai_label;
      TextView draftWithAiLabel = ViewBindings.findChildViewById(rootView, id);
      if (draftWithAiLabel == null) {
        break missingId;
      }

      // Every value passed here was checked non-null above, which is what the @NonNull fields
      // promise callers.
      return new DraftPostBinding((RelativeLayout) rootView, messageInput, createButton, container,
          draftWithAiLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
