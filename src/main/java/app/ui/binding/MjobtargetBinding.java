/*
 * Collects the views of the mjobtarget layout into a typed holder, from text labels and icons
 * through several containers to a RecyclerView. Both inflate methods produce the layout and pass
 * its root to bind. bind resolves seventeen child ids in order and only then calls the private
 * constructor, so every public field is non-null. The first absent id aborts the lookup and is
 * reported through NullPointerException with its resource name. Callers read the fields directly;
 * the holder keeps no other state and never changes after construction.
 */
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

import io.aida.plato.R;

/**
 * Holds typed references to the views of the mjobtarget layout.
 */
public final class MjobtargetBinding implements ViewBinding {
  /**
   * getRoot returns this view. It is the view passed to bind, cast to RelativeLayout after all
   * child lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Resolved from R.id.container among rootView's descendants. Because findChildViewById does not
   * match rootView itself, the root cannot satisfy this id even if it carries it.
   */
  @NonNull
  public final View container;

  /**
   * Declared as plain View, so bind accepts any class under title_text and callers must cast
   * before using TextView methods.
   */
  @NonNull
  public final View titleText;

  @NonNull
  public final TextView periodText;

  @NonNull
  public final View workerProfileContainer;

  /**
   * Also a plain View, so there is no type check at bind time for worker_profile_title.
   */
  @NonNull
  public final View workerProfileTitle;

  @NonNull
  public final TextView workerName;

  @NonNull
  public final TextView workerTarget;

  @NonNull
  public final View workerTargetContainer;

  @NonNull
  public final TextView targetFieldLabel;

  @NonNull
  public final TextView targetFieldName;

  @NonNull
  public final View previousContainer;

  @NonNull
  public final View nextContainer;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final ImageView nextIcon;

  @NonNull
  public final ImageView previousIcon;

  /**
   * A plain View like titleText and workerProfileTitle, so any class under worker_avatar binds and
   * class-specific use needs a cast.
   */
  @NonNull
  public final View workerAvatar;

  /**
   * Must be a RecyclerView or subclass, since the lookup result is cast to this type inside bind.
   */
  @NonNull
  public final RecyclerView subordinatesList;

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null. Many
   * neighbouring parameters share View or TextView, so argument order is not checked by the
   * compiler.
   */
  private MjobtargetBinding(@NonNull RelativeLayout rootView, @NonNull View container,
      @NonNull View titleText, @NonNull TextView periodText, @NonNull View workerProfileContainer,
      @NonNull View workerProfileTitle, @NonNull TextView workerName,
      @NonNull TextView workerTarget, @NonNull View workerTargetContainer,
      @NonNull TextView targetFieldLabel, @NonNull TextView targetFieldName,
      @NonNull View previousContainer, @NonNull View nextContainer, @NonNull TextView nextText,
      @NonNull ImageView nextIcon, @NonNull ImageView previousIcon, @NonNull View workerAvatar,
      @NonNull RecyclerView subordinatesList) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
    this.periodText = periodText;
    this.workerProfileContainer = workerProfileContainer;
    this.workerProfileTitle = workerProfileTitle;
    this.workerName = workerName;
    this.workerTarget = workerTarget;
    this.workerTargetContainer = workerTargetContainer;
    this.targetFieldLabel = targetFieldLabel;
    this.targetFieldName = targetFieldName;
    this.previousContainer = previousContainer;
    this.nextContainer = nextContainer;
    this.nextText = nextText;
    this.nextIcon = nextIcon;
    this.previousIcon = previousIcon;
    this.workerAvatar = workerAvatar;
    this.subordinatesList = subordinatesList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjobtargetBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form returns a detached root that no container has given layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MjobtargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false makes the inflater return the layout root,
    // which bind needs. attachToParent then adds it through addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.mjobtarget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjobtargetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Example: if container, title_text and period_text are present but worker_profile_container
    // is absent, the fourth step leaves id at R.id.worker_profile_container. The break then skips
    // the constructor, and the message names that id.
    missingId: {
      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title_text;
      View titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.period_text;
      TextView periodText = ViewBindings.findChildViewById(rootView, id);
      if (periodText == null) {
        break missingId;
      }

      id = R.id.worker_profile_container;
      View workerProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (workerProfileContainer == null) {
        break missingId;
      }

      id = R.id.worker_profile_title;
      View workerProfileTitle = ViewBindings.findChildViewById(rootView, id);
      if (workerProfileTitle == null) {
        break missingId;
      }

      id = R.id.worker_name;
      TextView workerName = ViewBindings.findChildViewById(rootView, id);
      if (workerName == null) {
        break missingId;
      }

      id = R.id.worker_target;
      TextView workerTarget = ViewBindings.findChildViewById(rootView, id);
      if (workerTarget == null) {
        break missingId;
      }

      id = R.id.worker_target_container;
      View workerTargetContainer = ViewBindings.findChildViewById(rootView, id);
      if (workerTargetContainer == null) {
        break missingId;
      }

      id = R.id.target_field_label;
      TextView targetFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetFieldLabel == null) {
        break missingId;
      }

      id = R.id.target_field_name;
      TextView targetFieldName = ViewBindings.findChildViewById(rootView, id);
      if (targetFieldName == null) {
        break missingId;
      }

      id = R.id.previous_container;
      View previousContainer = ViewBindings.findChildViewById(rootView, id);
      if (previousContainer == null) {
        break missingId;
      }

      id = R.id.next_container;
      View nextContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextContainer == null) {
        break missingId;
      }

      id = R.id.next_text;
      TextView nextText = ViewBindings.findChildViewById(rootView, id);
      if (nextText == null) {
        break missingId;
      }

      id = R.id.next_icon;
      ImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      // previous_icon is checked after next_icon, so when both are missing only next_icon is
      // reported.
      id = R.id.previous_icon;
      ImageView previousIcon = ViewBindings.findChildViewById(rootView, id);
      if (previousIcon == null) {
        break missingId;
      }

      id = R.id.worker_avatar;
      View workerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (workerAvatar == null) {
        break missingId;
      }

      id = R.id.subordinates_list;
      RecyclerView subordinatesList = ViewBindings.findChildViewById(rootView, id);
      if (subordinatesList == null) {
        break missingId;
      }

      // previousContainer and nextContainer are adjacent View parameters. Passing them swapped
      // would compile yet leave each field pointing at the other's view.
      return new MjobtargetBinding((RelativeLayout) rootView, container, titleText, periodText,
          workerProfileContainer, workerProfileTitle, workerName, workerTarget,
          workerTargetContainer, targetFieldLabel, targetFieldName, previousContainer,
          nextContainer, nextText, nextIcon, previousIcon, workerAvatar, subordinatesList);
    }
    // Reached only through a break. id still holds the failed step's resource id, and
    // getResourceName gives it a readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
