/*
 * Binds the activity_timecard_details layout, whose root is a NestedScrollView, to an object that
 * exposes the assignment card, the clock-in, clock-out, labor-hours and status rows with their
 * label and value texts, the breaks and clock-action containers and a separator. Callers get an
 * instance from either inflate overload or directly from bind. bind resolves each child by ID in a
 * fixed order and either returns a fully populated binding or throws, so no field of a returned
 * binding is null.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;
import evsara.com.worknow.view.AssignmentTimecardView;

@SuppressWarnings({
    "unused",
    "RedundantSuppression"
})
public final class ActivityTimecardDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CardView assignmentCard;

  // Typed as this app's AssignmentTimecardView, so the view found under assignment_view must be of
  // that class or a subclass.
  @NonNull
  public final AssignmentTimecardView assignmentView;

  @NonNull
  public final LinearLayout breaksLl;

  @NonNull
  public final LinearLayout clockActions;

  @NonNull
  public final SGTextView clockInLabel;

  @NonNull
  public final LinearLayout clockInLl;

  @NonNull
  public final SGTextView clockInValue;

  @NonNull
  public final SGTextView clockOutLabel;

  @NonNull
  public final LinearLayout clockOutLl;

  @NonNull
  public final SGTextView clockOutValue;

  @NonNull
  public final SGTextView laborHoursLabel;

  @NonNull
  public final LinearLayout laborHoursLl;

  @NonNull
  public final SGTextView laborHoursValue;

  // Held as a plain View, so bind accepts any widget type under seprator_after_job.
  @NonNull
  public final View sepratorAfterJob;

  @NonNull
  public final SGTextView statusLabel;

  @NonNull
  public final LinearLayout statusLl;

  @NonNull
  public final SGTextView statusValue;

  // Not a child view: it refers to the same NestedScrollView object as rootView.
  @NonNull
  public final NestedScrollView timecardDetailsLl;

  // Private, so every instance comes from bind and has passed its null checks.
  private ActivityTimecardDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull CardView assignmentCard, @NonNull AssignmentTimecardView assignmentView,
      @NonNull LinearLayout breaksLl, @NonNull LinearLayout clockActions,
      @NonNull SGTextView clockInLabel, @NonNull LinearLayout clockInLl,
      @NonNull SGTextView clockInValue, @NonNull SGTextView clockOutLabel,
      @NonNull LinearLayout clockOutLl, @NonNull SGTextView clockOutValue,
      @NonNull SGTextView laborHoursLabel, @NonNull LinearLayout laborHoursLl,
      @NonNull SGTextView laborHoursValue, @NonNull View sepratorAfterJob,
      @NonNull SGTextView statusLabel, @NonNull LinearLayout statusLl,
      @NonNull SGTextView statusValue, @NonNull NestedScrollView timecardDetailsLl) {
    this.rootView = rootView;
    this.assignmentCard = assignmentCard;
    this.assignmentView = assignmentView;
    this.breaksLl = breaksLl;
    this.clockActions = clockActions;
    this.clockInLabel = clockInLabel;
    this.clockInLl = clockInLl;
    this.clockInValue = clockInValue;
    this.clockOutLabel = clockOutLabel;
    this.clockOutLl = clockOutLl;
    this.clockOutValue = clockOutValue;
    this.laborHoursLabel = laborHoursLabel;
    this.laborHoursLl = laborHoursLl;
    this.laborHoursValue = laborHoursValue;
    this.sepratorAfterJob = sepratorAfterJob;
    this.statusLabel = statusLabel;
    this.statusLl = statusLl;
    this.statusValue = statusValue;
    this.timecardDetailsLl = timecardDetailsLl;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimecardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimecardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; the view is added manually afterwards, so
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_timecard_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimecardDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and the first miss records its ID and jumps out. For
    // example, if clock_in_label is absent, assignment_card through clockActions are found, id
    // becomes R.id.clock_in_label, and the remaining views are never searched.
    missingId: {
      CardView assignmentCard = rootView.findViewById(R.id.assignment_card);
      if (assignmentCard == null) {
        id = R.id.assignment_card;
        break missingId;
      }
      // The cast to AssignmentTimecardView is implicit in findViewById's generic return, so a view
      // of another class under this ID fails with ClassCastException rather than a null result.
      AssignmentTimecardView assignmentView = rootView.findViewById(R.id.assignment_view);
      if (assignmentView == null) {
        id = R.id.assignment_view;
        break missingId;
      }
      LinearLayout breaksLl = rootView.findViewById(R.id.breaks_ll);
      if (breaksLl == null) {
        id = R.id.breaks_ll;
        break missingId;
      }
      LinearLayout clockActions = rootView.findViewById(R.id.clockActions);
      if (clockActions == null) {
        id = R.id.clockActions;
        break missingId;
      }
      SGTextView clockInLabel = rootView.findViewById(R.id.clock_in_label);
      if (clockInLabel == null) {
        id = R.id.clock_in_label;
        break missingId;
      }
      LinearLayout clockInLl = rootView.findViewById(R.id.clock_in_ll);
      if (clockInLl == null) {
        id = R.id.clock_in_ll;
        break missingId;
      }
      SGTextView clockInValue = rootView.findViewById(R.id.clock_in_value);
      if (clockInValue == null) {
        id = R.id.clock_in_value;
        break missingId;
      }
      SGTextView clockOutLabel = rootView.findViewById(R.id.clock_out_label);
      if (clockOutLabel == null) {
        id = R.id.clock_out_label;
        break missingId;
      }
      LinearLayout clockOutLl = rootView.findViewById(R.id.clock_out_ll);
      if (clockOutLl == null) {
        id = R.id.clock_out_ll;
        break missingId;
      }
      SGTextView clockOutValue = rootView.findViewById(R.id.clock_out_value);
      if (clockOutValue == null) {
        id = R.id.clock_out_value;
        break missingId;
      }
      SGTextView laborHoursLabel = rootView.findViewById(R.id.labor_hours_label);
      if (laborHoursLabel == null) {
        id = R.id.labor_hours_label;
        break missingId;
      }
      LinearLayout laborHoursLl = rootView.findViewById(R.id.labor_hours_ll);
      if (laborHoursLl == null) {
        id = R.id.labor_hours_ll;
        break missingId;
      }
      SGTextView laborHoursValue = rootView.findViewById(R.id.labor_hours_value);
      if (laborHoursValue == null) {
        id = R.id.labor_hours_value;
        break missingId;
      }
      // Looked up as a plain View, so only its presence is checked, not its type.
      View sepratorAfterJob = rootView.findViewById(R.id.seprator_after_job);
      if (sepratorAfterJob == null) {
        id = R.id.seprator_after_job;
        break missingId;
      }
      SGTextView statusLabel = rootView.findViewById(R.id.status_label);
      if (statusLabel == null) {
        id = R.id.status_label;
        break missingId;
      }
      LinearLayout statusLl = rootView.findViewById(R.id.status_ll);
      if (statusLl == null) {
        id = R.id.status_ll;
        break missingId;
      }
      SGTextView statusValue = rootView.findViewById(R.id.status_value);
      if (statusValue == null) {
        id = R.id.status_value;
        break missingId;
      }
      // No lookup happens here: the root itself fills this field, and a root of any other type
      // fails at this cast with ClassCastException.
      NestedScrollView timecardDetailsLl = (NestedScrollView) rootView;

      return new ActivityTimecardDetailsBinding((NestedScrollView) rootView, assignmentCard,
          assignmentView, breaksLl, clockActions, clockInLabel, clockInLl, clockInValue,
          clockOutLabel, clockOutLl, clockOutValue, laborHoursLabel, laborHoursLl, laborHoursValue,
          sepratorAfterJob, statusLabel, statusLl, statusValue, timecardDetailsLl);
    }
    // getResourceName turns the integer ID into a readable name in package:type/entry form, which
    // is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
