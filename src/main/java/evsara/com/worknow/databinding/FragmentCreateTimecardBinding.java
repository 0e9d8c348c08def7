/*
 * Holds typed references to the views of the create-timecard layout, so a screen can reach them
 * without repeated lookups. Either inflate overload loads the layout and hands the resulting tree
 * to bind. bind finds each required view by id and throws a NullPointerException naming the first
 * one absent. Otherwise it passes all of them to the private constructor, which only stores them.
 * The root, a NestedScrollView, is returned by getRoot and is also exposed as
 * createTimecardFragment.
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

public final class FragmentCreateTimecardBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is kept private and reached through getRoot, which narrows the
   * ViewBinding return type to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * aboveClockIn, aboveClockOut and aboveSubmitTimecard are bound as plain View, so only View
   * methods are reachable on them without a cast.
   */
  @NonNull
  public final View aboveClockIn;

  @NonNull
  public final View aboveClockOut;

  @NonNull
  public final View aboveSubmitTimecard;

  @NonNull
  public final CardView assignmentCard;

  @NonNull
  public final AssignmentTimecardView assignmentView;

  @NonNull
  public final RadioGroup breakAnswerGroup;

  @NonNull
  public final LinearLayout breakLayout;

  @NonNull
  public final DateTimeInputView clockIn;

  @NonNull
  public final DateTimeInputView clockOut;

  /**
   * Same object as rootView, because bind assigns it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final NestedScrollView createTimecardFragment;

  @NonNull
  public final SGTextView editJobSelection;

  @NonNull
  public final ConstraintLayout laborHoursCl;

  @NonNull
  public final SGButton noBreakButton;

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

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null and taken from the same tree.
   */
  private FragmentCreateTimecardBinding(@NonNull NestedScrollView rootView,
      @NonNull View aboveClockIn, @NonNull View aboveClockOut, @NonNull View aboveSubmitTimecard,
      @NonNull CardView assignmentCard, @NonNull AssignmentTimecardView assignmentView,
      @NonNull RadioGroup breakAnswerGroup, @NonNull LinearLayout breakLayout,
      @NonNull DateTimeInputView clockIn, @NonNull DateTimeInputView clockOut,
      @NonNull NestedScrollView createTimecardFragment, @NonNull SGTextView editJobSelection,
      @NonNull ConstraintLayout laborHoursCl, @NonNull SGButton noBreakButton,
      @NonNull SGButton submitTimecard, @NonNull SGTextView takeBreakQuestion,
      @NonNull ConstraintLayout timecardJobHeading, @NonNull LinearLayout timecardJobSelection,
      @NonNull SGTextView totalLaborHoursLabel, @NonNull SGTextView totalLaborHoursValue,
      @NonNull ConstraintLayout userInput, @NonNull SGButton yesBreakButton) {
    this.rootView = rootView;
    this.aboveClockIn = aboveClockIn;
    this.aboveClockOut = aboveClockOut;
    this.aboveSubmitTimecard = aboveSubmitTimecard;
    this.assignmentCard = assignmentCard;
    this.assignmentView = assignmentView;
    this.breakAnswerGroup = breakAnswerGroup;
    this.breakLayout = breakLayout;
    this.clockIn = clockIn;
    this.clockOut = clockOut;
    this.createTimecardFragment = createTimecardFragment;
    this.editJobSelection = editJobSelection;
    this.laborHoursCl = laborHoursCl;
    this.noBreakButton = noBreakButton;
    this.submitTimecard = submitTimecard;
    this.takeBreakQuestion = takeBreakQuestion;
    this.timecardJobHeading = timecardJobHeading;
    this.timecardJobSelection = timecardJobSelection;
    this.totalLaborHoursLabel = totalLaborHoursLabel;
    this.totalLaborHoursValue = totalLaborHoursValue;
    this.userInput = userInput;
    this.yesBreakButton = yesBreakButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateTimecardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateTimecardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the layout's own root, which bind needs;
    // parent only supplies layout params, and attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_create_timecard, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateTimecardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Checks run in field order, so when several views are missing only the first is reported; if
    // both clock_in and clock_out are absent, the message names clock_in.
    missingId: {
      id = R.id.above_clock_in;
      // findViewById searches rootView and its descendants and returns the first view carrying the
      // id, or null if none does.
      View aboveClockIn = rootView.findViewById(id);
      if (aboveClockIn == null) {
        break missingId;
      }

      id = R.id.above_clock_out;
      View aboveClockOut = rootView.findViewById(id);
      if (aboveClockOut == null) {
        break missingId;
      }

      id = R.id.above_submit_timecard;
      View aboveSubmitTimecard = rootView.findViewById(id);
      if (aboveSubmitTimecard == null) {
        break missingId;
      }

      id = R.id.assignment_card;
      // Assigning the result to a typed local casts it, so a view with this id but another class
      // fails with ClassCastException instead of reaching the null check.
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

      id = R.id.clock_in;
      DateTimeInputView clockIn = rootView.findViewById(id);
      if (clockIn == null) {
        break missingId;
      }

      id = R.id.clock_out;
      DateTimeInputView clockOut = rootView.findViewById(id);
      if (clockOut == null) {
        break missingId;
      }

      // The root needs no lookup and no null check; the cast throws ClassCastException if the
      // layout's root is not a NestedScrollView.
      NestedScrollView createTimecardFragment = (NestedScrollView) rootView;

      id = R.id.edit_job_selection;
      SGTextView editJobSelection = rootView.findViewById(id);
      if (editJobSelection == null) {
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

      // Reached only when all twenty lookups found a view; rootView is cast again to match the
      // constructor's typed root parameter.
      return new FragmentCreateTimecardBinding((NestedScrollView) rootView, aboveClockIn,
          aboveClockOut, aboveSubmitTimecard, assignmentCard, assignmentView, breakAnswerGroup,
          breakLayout, clockIn, clockOut, createTimecardFragment, editJobSelection, laborHoursCl,
          noBreakButton, submitTimecard, takeBreakQuestion, timecardJobHeading, timecardJobSelection,
          totalLaborHoursLabel, totalLaborHoursValue, userInput, yesBreakButton);
    }
    // getResourceName gives the full qualified name of the id, ending in "id/" plus the entry
    // name, e.g. "id/clock_out" when that view is the first missing one.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised at bind time, so no binding is ever returned with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
