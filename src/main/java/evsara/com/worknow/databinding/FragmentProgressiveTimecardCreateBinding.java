/*
 * Holds typed references to every view in the progressive timecard creation layout, so callers use
 * fields instead of repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods or passes an existing root to bind. Both paths end in bind, which looks up each
 * child by ID, checks it for null and passes them all to the private constructor. Every field is
 * final and set once. The root must be a NestedScrollView and every required ID must be present,
 * or bind throws before any binding is returned.
 */
package evsara.com.worknow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.evsara.sgcore.view.SGButton;
import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;
import evsara.com.worknow.view.AssignmentTimecardView;
import evsara.com.worknow.view.DateTimeInputView;

public final class FragmentProgressiveTimecardCreateBinding implements ViewBinding {
  /**
   * Root of the hierarchy, returned by getRoot; it is the same object as
   * progressiveCreateTimecardFragment.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed only as View, so bind accepts any view class under this ID.
   */
  @NonNull
  public final View aboveClockIn;

  @NonNull
  public final View aboveSubmitBreak;

  @NonNull
  public final View aboveSubmitTimecard;

  @NonNull
  public final SGButton addClockOutTime;

  @NonNull
  public final CardView assignmentCard;

  @NonNull
  public final AssignmentTimecardView assignmentView;

  @NonNull
  public final RadioGroup breakAnswerGroup;

  @NonNull
  public final LinearLayout breakLayout;

  @NonNull
  public final ConstraintLayout breakSection;

  @NonNull
  public final DateTimeInputView clockIn;

  @NonNull
  public final ConstraintLayout clockInSection;

  @NonNull
  public final DateTimeInputView clockOut;

  @NonNull
  public final ConstraintLayout clockOutSection;

  @NonNull
  public final ConstraintLayout laborHoursCl;

  @NonNull
  public final SGButton noBreakButton;

  /**
   * Not looked up by ID: bind fills it by casting the root itself, so it always equals rootView.
   */
  @NonNull
  public final NestedScrollView progressiveCreateTimecardFragment;

  @NonNull
  public final SGButton submitBreak;

  @NonNull
  public final SGButton submitClockIn;

  @NonNull
  public final SGButton submitClockOut;

  @NonNull
  public final SGButton submitTimecard;

  @NonNull
  public final SGTextView takeBreakQuestion;

  @NonNull
  public final ConstraintLayout timecardJobHeading;

  @NonNull
  public final LinearLayout timecardJobSelection;

  @NonNull
  public final SGTextView totalLaborHoursLabel;

  @NonNull
  public final SGTextView totalLaborHoursValue;

  @NonNull
  public final ConstraintLayout userInput;

  @NonNull
  public final SGButton yesBreakButton;

  private FragmentProgressiveTimecardCreateBinding(@NonNull NestedScrollView rootView,
      @NonNull View aboveClockIn, @NonNull View aboveSubmitBreak,
      @NonNull View aboveSubmitTimecard, @NonNull SGButton addClockOutTime,
      @NonNull CardView assignmentCard, @NonNull AssignmentTimecardView assignmentView,
      @NonNull RadioGroup breakAnswerGroup, @NonNull LinearLayout breakLayout,
      @NonNull ConstraintLayout breakSection, @NonNull DateTimeInputView clockIn,
      @NonNull ConstraintLayout clockInSection, @NonNull DateTimeInputView clockOut,
      @NonNull ConstraintLayout clockOutSection, @NonNull ConstraintLayout laborHoursCl,
      @NonNull SGButton noBreakButton, @NonNull NestedScrollView progressiveCreateTimecardFragment,
      @NonNull SGButton submitBreak, @NonNull SGButton submitClockIn,
      @NonNull SGButton submitClockOut, @NonNull SGButton submitTimecard,
      @NonNull SGTextView takeBreakQuestion, @NonNull ConstraintLayout timecardJobHeading,
      @NonNull LinearLayout timecardJobSelection, @NonNull SGTextView totalLaborHoursLabel,
      @NonNull SGTextView totalLaborHoursValue, @NonNull ConstraintLayout userInput,
      @NonNull SGButton yesBreakButton) {
    this.rootView = rootView;
    this.aboveClockIn = aboveClockIn;
    this.aboveSubmitBreak = aboveSubmitBreak;
    this.aboveSubmitTimecard = aboveSubmitTimecard;
    this.addClockOutTime = addClockOutTime;
    this.assignmentCard = assignmentCard;
    this.assignmentView = assignmentView;
    this.breakAnswerGroup = breakAnswerGroup;
    this.breakLayout = breakLayout;
    this.breakSection = breakSection;
    this.clockIn = clockIn;
    this.clockInSection = clockInSection;
    this.clockOut = clockOut;
    this.clockOutSection = clockOutSection;
    this.laborHoursCl = laborHoursCl;
    this.noBreakButton = noBreakButton;
    this.progressiveCreateTimecardFragment = progressiveCreateTimecardFragment;
    this.submitBreak = submitBreak;
    this.submitClockIn = submitClockIn;
    this.submitClockOut = submitClockOut;
    this.submitTimecard = submitTimecard;
    this.takeBreakQuestion = takeBreakQuestion;
    this.timecardJobHeading = timecardJobHeading;
    this.timecardJobSelection = timecardJobSelection;
    this.totalLaborHoursLabel = totalLaborHoursLabel;
    this.totalLaborHoursValue = totalLaborHoursValue;
    this.userInput = userInput;
    this.yesBreakButton = yesBreakButton;
  }

  /**
   * Satisfies ViewBinding with the narrower NestedScrollView return type, so callers can use
   * scroll-specific methods without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies layout parameters and nothing is attached.
   */
  @NonNull
  public static FragmentProgressiveTimecardCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced for addView;
   * passing true with null throws a NullPointerException.
   */
  @NonNull
  public static FragmentProgressiveTimecardCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asked to attach, so the returned view
    // is the layout's own root rather than the parent; a given parent still supplies layout
    // parameters for that root.
    View root = inflater.inflate(R.layout.fragment_progressive_timecard_create, parent, false);
    // Attaching by hand after inflation keeps the root that bind receives the same in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a hierarchy from any source, not only from inflate, as long as the root is a
   * NestedScrollView and every required ID is found within it.
   */
  @NonNull
  public static FragmentProgressiveTimecardCreateBinding bind(@NonNull View rootView) {
    // Set before each findViewById, so after a break it still names the view whose lookup failed.
    int id;
    // The labeled block gives every failed lookup one exit: a break skips the constructor call and
    // falls through to the exception below. For example, if clock_in is absent, the nine lookups
    // before it succeed, the tenth returns null, id is left at R.id.clock_in, and the thrown
    // message names that ID.
    missingId: {
      id = R.id.above_clock_in;
      View aboveClockIn = rootView.findViewById(id);
      if (aboveClockIn == null) {
        break missingId;
      }

      id = R.id.above_submit_break;
      View aboveSubmitBreak = rootView.findViewById(id);
      if (aboveSubmitBreak == null) {
        break missingId;
      }

      id = R.id.above_submit_timecard;
      View aboveSubmitTimecard = rootView.findViewById(id);
      if (aboveSubmitTimecard == null) {
        break missingId;
      }

      id = R.id.add_clock_out_time;
      SGButton addClockOutTime = rootView.findViewById(id);
      if (addClockOutTime == null) {
        break missingId;
      }

      id = R.id.assignment_card;
      CardView assignmentCard = rootView.findViewById(id);
      if (assignmentCard == null) {
        break missingId;
      }

      id = R.id.assignment_view;
      AssignmentTimecardView assignmentView = rootView.findViewById(id);
      if (assignmentView == null) {
        break missingId;
      }

      id = R.id.break_answer_group;
      RadioGroup breakAnswerGroup = rootView.findViewById(id);
      if (breakAnswerGroup == null) {
        break missingId;
      }

      id = R.id.break_layout;
      LinearLayout breakLayout = rootView.findViewById(id);
      if (breakLayout == null) {
        break missingId;
      }

      id = R.id.break_section;
      ConstraintLayout breakSection = rootView.findViewById(id);
      if (breakSection == null) {
        break missingId;
      }

      id = R.id.clock_in;
      DateTimeInputView clockIn = rootView.findViewById(id);
      if (clockIn == null) {
        break missingId;
      }

      id = R.id.clock_in_section;
      ConstraintLayout clockInSection = rootView.findViewById(id);
      if (clockInSection == null) {
        break missingId;
      }

      id = R.id.clock_out;
      DateTimeInputView clockOut = rootView.findViewById(id);
      if (clockOut == null) {
        break missingId;
      }

      id = R.id.clock_out_section;
      ConstraintLayout clockOutSection = rootView.findViewById(id);
      if (clockOutSection == null) {
        break missingId;
      }

      id = R.id.labor_hours_cl;
      ConstraintLayout laborHoursCl = rootView.findViewById(id);
      if (laborHoursCl == null) {
        break missingId;
      }

      id = R.id.no_break_button;
      SGButton noBreakButton = rootView.findViewById(id);
      if (noBreakButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type fails here with a
      // ClassCastException instead of the missing-ID exception, and no id is assigned because
      // there is no null lookup to report.
      NestedScrollView progressiveCreateTimecardFragment = (NestedScrollView) rootView;

      id = R.id.submit_break;
      SGButton submitBreak = rootView.findViewById(id);
      if (submitBreak == null) {
        break missingId;
      }

      id = R.id.submit_clock_in;
      SGButton submitClockIn = rootView.findViewById(id);
      if (submitClockIn == null) {
        break missingId;
      }

      id = R.id.submit_clock_out;
      SGButton submitClockOut = rootView.findViewById(id);
      if (submitClockOut == null) {
        break missingId;
      }

      id = R.id.submit_timecard;
      SGButton submitTimecard = rootView.findViewById(id);
      if (submitTimecard == null) {
        break missingId;
      }

      id = R.id.take_break_question;
      SGTextView takeBreakQuestion = rootView.findViewById(id);
      if (takeBreakQuestion == null) {
        break missingId;
      }

      id = R.id.timecard_job_heading;
      ConstraintLayout timecardJobHeading = rootView.findViewById(id);
      if (timecardJobHeading == null) {
        break missingId;
      }

      id = R.id.timecard_job_selection;
      LinearLayout timecardJobSelection = rootView.findViewById(id);
      if (timecardJobSelection == null) {
        break missingId;
      }

      id = R.id.total_labor_hours_label;
      SGTextView totalLaborHoursLabel = rootView.findViewById(id);
      if (totalLaborHoursLabel == null) {
        break missingId;
      }

      id = R.id.total_labor_hours_value;
      SGTextView totalLaborHoursValue = rootView.findViewById(id);
      if (totalLaborHoursValue == null) {
        break missingId;
      }

      id = R.id.user_input;
      ConstraintLayout userInput = rootView.findViewById(id);
      if (userInput == null) {
        break missingId;
      }

      id = R.id.yes_break_button;
      SGButton yesBreakButton = rootView.findViewById(id);
      if (yesBreakButton == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null views; the root is passed twice, once
      // as rootView and once as progressiveCreateTimecardFragment.
      return new FragmentProgressiveTimecardCreateBinding((NestedScrollView) rootView,
          aboveClockIn, aboveSubmitBreak, aboveSubmitTimecard, addClockOutTime, assignmentCard,
          assignmentView, breakAnswerGroup, breakLayout, breakSection, clockIn, clockInSection,
          clockOut, clockOutSection, laborHoursCl, noBreakButton, progressiveCreateTimecardFragment,
          submitBreak, submitClockIn, submitClockOut, submitTimecard, takeBreakQuestion,
          timecardJobHeading, timecardJobSelection, totalLaborHoursLabel, totalLaborHoursValue,
          userInput, yesBreakButton);
    }
    // getResourceName turns the numeric ID into its full resource name, in package:type/entry
    // form, so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so no binding with a null field ever leaves this method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
