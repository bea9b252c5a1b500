/*
 * Wraps the job_detail2 view tree and exposes its RelativeLayout root and thirty-one required
 * child views as final fields. The child views include text fields, three task buttons, an icon
 * ImageView, a LinearLayout of fields and several containers held as plain View. The inflate
 * overloads inflate the layout and hand its root to bind. bind can also be called on a view that
 * already exists. bind looks up every child in one fixed order and returns a binding only when all
 * are found. Otherwise it throws an exception naming the first missing id, so callers can use any
 * field without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.aida.plato.R;

/**
 * Holds typed references to the views of the job_detail2 layout.
 */
public final class JobDetailBinding2 implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to RelativeLayout before it is stored here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a plain View, so the layout may use any widget class for the card id.
   */
  @NonNull
  public final View card;

  @NonNull
  public final TextView noteView;

  @NonNull
  public final TextView jobTitle;

  @NonNull
  public final TextView jobIdLabel;

  /**
   * Declared as View rather than TextView, so text can be set on it only after a cast by the
   * caller.
   */
  @NonNull
  public final View jobTypeLabel;

  @NonNull
  public final View statusContainer;

  @NonNull
  public final TextView transitionStatus;

  @NonNull
  public final View addressHeader;

  @NonNull
  public final TextView stateTitle;

  @NonNull
  public final View addressCard;

  /**
   * Typed as View while addressLabel is a TextView. Only addressLabel can take text without a
   * cast.
   */
  @NonNull
  public final View addressValue;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final View workerContainer;

  @NonNull
  public final TextView workerName;

  @NonNull
  public final TextView workerDesignation;

  @NonNull
  public final TextView workerCompany;

  @NonNull
  public final View scheduledTimeCard;

  @NonNull
  public final TextView scheduledTimeText;

  /**
   * Held as a plain View. Click handling works on it directly, but nothing here fixes its widget
   * class.
   */
  @NonNull
  public final View rateButton;

  /**
   * The three task buttons are TextViews. A view under any of these ids that is not a TextView
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView firstTaskButton;

  @NonNull
  public final TextView thirdTaskButton;

  @NonNull
  public final TextView secondTaskButton;

  @NonNull
  public final TextView transitionTitle;

  /**
   * Must be an ImageView or a subclass in the layout, or the assignment in bind fails.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final View headerContainer;

  @NonNull
  public final View contentView;

  @NonNull
  public final View noticeView;

  @NonNull
  public final View scheduledTimeContainer;

  /**
   * Held as a plain View, so image loading that needs an ImageView must cast it first.
   */
  @NonNull
  public final View workerPhoto;

  @NonNull
  public final View detailsContainer;

  /**
   * Typed as LinearLayout, so callers can add child rows to it directly. bind rejects any other
   * class under this id.
   */
  @NonNull
  public final LinearLayout fieldsContainer;

  /**
   * The thirty-two parameters follow the lookup order in bind, with thirdTaskButton before
   * secondTaskButton. A new view must be added here, to the fields and to the return statement in
   * the same position.
   */
  private JobDetailBinding2(@NonNull RelativeLayout rootView, @NonNull View card,
      @NonNull TextView noteView, @NonNull TextView jobTitle, @NonNull TextView jobIdLabel,
      @NonNull View jobTypeLabel, @NonNull View statusContainer, @NonNull TextView transitionStatus,
      @NonNull View addressHeader, @NonNull TextView stateTitle, @NonNull View addressCard,
      @NonNull View addressValue, @NonNull TextView addressLabel, @NonNull View workerContainer,
      @NonNull TextView workerName, @NonNull TextView workerDesignation,
      @NonNull TextView workerCompany, @NonNull View scheduledTimeCard,
      @NonNull TextView scheduledTimeText, @NonNull View rateButton,
      @NonNull TextView firstTaskButton, @NonNull TextView thirdTaskButton,
      @NonNull TextView secondTaskButton, @NonNull TextView transitionTitle,
      @NonNull ImageView iconView, @NonNull View headerContainer, @NonNull View contentView,
      @NonNull View noticeView, @NonNull View scheduledTimeContainer, @NonNull View workerPhoto,
      @NonNull View detailsContainer, @NonNull LinearLayout fieldsContainer) {
    this.rootView = rootView;
    this.card = card;
    this.noteView = noteView;
    this.jobTitle = jobTitle;
    this.jobIdLabel = jobIdLabel;
    this.jobTypeLabel = jobTypeLabel;
    this.statusContainer = statusContainer;
    this.transitionStatus = transitionStatus;
    this.addressHeader = addressHeader;
    this.stateTitle = stateTitle;
    this.addressCard = addressCard;
    this.addressValue = addressValue;
    this.addressLabel = addressLabel;
    this.workerContainer = workerContainer;
    this.workerName = workerName;
    this.workerDesignation = workerDesignation;
    this.workerCompany = workerCompany;
    this.scheduledTimeCard = scheduledTimeCard;
    this.scheduledTimeText = scheduledTimeText;
    this.rateButton = rateButton;
    this.firstTaskButton = firstTaskButton;
    this.thirdTaskButton = thirdTaskButton;
    this.secondTaskButton = secondTaskButton;
    this.transitionTitle = transitionTitle;
    this.iconView = iconView;
    this.headerContainer = headerContainer;
    this.contentView = contentView;
    this.noticeView = noticeView;
    this.scheduledTimeContainer = scheduledTimeContainer;
    this.workerPhoto = workerPhoto;
    this.detailsContainer = detailsContainer;
    this.fieldsContainer = fieldsContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobDetailBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes give no layout params until a container
    // takes it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JobDetailBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns this layout's root for bind. The parent
    // is used only for layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.job_detail2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobDetailBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step stores the id before searching rootView's descendants. A null result breaks out of
    // the block with id still naming the absent view. When an id occurs more than once in the
    // tree, the first match found is kept.
    missingId: {
      id = R.id.card;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.note_view;
      TextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      id = R.id.job_title;
      TextView jobTitle = ViewBindings.findChildViewById(rootView, id);
      if (jobTitle == null) {
        break missingId;
      }

      id = R.id.job_id_label;
      TextView jobIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (jobIdLabel == null) {
        break missingId;
      }

      id = R.id.job_type_label;
      View jobTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (jobTypeLabel == null) {
        break missingId;
      }

      id = R.id.status_container;
      View statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      // transition_status is checked before the address views, so a layout lacking it fails here
      // even if every later view exists.
      id = R.id.transition_status;
      TextView transitionStatus = ViewBindings.findChildViewById(rootView, id);
      if (transitionStatus == null) {
        break missingId;
      }

      id = R.id.address_header;
      View addressHeader = ViewBindings.findChildViewById(rootView, id);
      if (addressHeader == null) {
        break missingId;
      }

      id = R.id.state_title;
      TextView stateTitle = ViewBindings.findChildViewById(rootView, id);
      if (stateTitle == null) {
        break missingId;
      }

      id = R.id.address_card;
      View addressCard = ViewBindings.findChildViewById(rootView, id);
      if (addressCard == null) {
        break missingId;
      }

      id = R.id.address_value;
      View addressValue = ViewBindings.findChildViewById(rootView, id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      // The worker views follow the address views. If worker_container is absent, none of the
      // worker text fields are searched.
      id = R.id.worker_container;
      View workerContainer = ViewBindings.findChildViewById(rootView, id);
      if (workerContainer == null) {
        break missingId;
      }

      id = R.id.worker_name;
      TextView workerName = ViewBindings.findChildViewById(rootView, id);
      if (workerName == null) {
        break missingId;
      }

      id = R.id.worker_designation;
      TextView workerDesignation = ViewBindings.findChildViewById(rootView, id);
      if (workerDesignation == null) {
        break missingId;
      }

      id = R.id.worker_company;
      TextView workerCompany = ViewBindings.findChildViewById(rootView, id);
      if (workerCompany == null) {
        break missingId;
      }

      id = R.id.scheduled_time_card;
      View scheduledTimeCard = ViewBindings.findChildViewById(rootView, id);
      if (scheduledTimeCard == null) {
        break missingId;
      }

      id = R.id.scheduled_time_text;
      TextView scheduledTimeText = ViewBindings.findChildViewById(rootView, id);
      if (scheduledTimeText == null) {
        break missingId;
      }

      id = R.id.rate_button;
      View rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.first_task_button;
      TextView firstTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (firstTaskButton == null) {
        break missingId;
      }

      // Third is checked before second. Example: with both second_task_button and
      // third_task_button missing, id is left at R.id.third_task_button, so the message names that
      // one.
      id = R.id.third_task_button;
      TextView thirdTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdTaskButton == null) {
        break missingId;
      }

      id = R.id.second_task_button;
      TextView secondTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (secondTaskButton == null) {
        break missingId;
      }

      id = R.id.transition_title;
      TextView transitionTitle = ViewBindings.findChildViewById(rootView, id);
      if (transitionTitle == null) {
        break missingId;
      }

      // The first lookup here that needs an ImageView. Any other class under icon_view throws
      // ClassCastException rather than the missing-view exception.
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.header_container;
      View headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.notice_view;
      View noticeView = ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.scheduled_time_container;
      View scheduledTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduledTimeContainer == null) {
        break missingId;
      }

      id = R.id.worker_photo;
      View workerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (workerPhoto == null) {
        break missingId;
      }

      id = R.id.details_container;
      View detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      // Last lookup. A fields_container that is not a LinearLayout fails the assignment even when
      // all thirty other views were found.
      id = R.id.fields_container;
      LinearLayout fieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fieldsContainer == null) {
        break missingId;
      }

      // Reached only after all thirty-one lookups returned non-null. The RelativeLayout cast is
      // the final check on the root.
      return new JobDetailBinding2((RelativeLayout) rootView, card, noteView, jobTitle, jobIdLabel,
          jobTypeLabel, statusContainer, transitionStatus, addressHeader, stateTitle, addressCard,
          addressValue, addressLabel, workerContainer, workerName, workerDesignation, workerCompany,
          scheduledTimeCard, scheduledTimeText, rateButton, firstTaskButton, thirdTaskButton,
          secondTaskButton, transitionTitle, iconView, headerContainer, contentView, noticeView,
          scheduledTimeContainer, workerPhoto, detailsContainer, fieldsContainer);
    }
    // Converts the stored id into its package:type/entry name, for example
    // <package>:id/worker_name, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
