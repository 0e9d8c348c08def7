/*
 * Contract between the timecard fragments and their hosting activity. Through it, fragments read
 * the current shift and flow state, request screen transitions and back-navigation changes, and
 * post outcomes, notes, ratings and analytics events.
 */
package evsara.com.worknow.shiftdetail.timecard;

import androidx.fragment.app.Fragment;

import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.ShiftAssignmentOutcome;
import com.evsara.sgcorex.model.ShiftAssignmentOutcomeEnum;

import io.reactivex.Observable;

import evsara.com.worknow.util.SGViewUtils;

public interface ShiftOutcomeListener {
    Shift getShiftRequiringOutcome();

    void promptNextOutcomeOrFinish();

    void showSubmittedViewOrFinish();

    void transitionToFragment(Fragment frag,
                              boolean addToBackStack,
                              SGViewUtils.SlideDirection slideDirection);

    void setActionBarTitle(String title);

    boolean startedForSingleOutcomeCollection();

    /**
     * Both post methods build the outcome from the host's current shift and return an Observable
     * for the caller to subscribe to.
     */
    Observable<ShiftAssignmentOutcome> postShiftOutcome(final ShiftAssignmentOutcomeEnum outcome);

    Observable<ShiftAssignmentOutcome> postShiftOutcomeWithNotes(ShiftAssignmentOutcomeEnum outcome, String note);

    boolean isThereAnotherOutcomeToCollect();

    void setIsBackNavAllowed(boolean allow);

    int getTotalShiftsMissingOutcomes();

    void postShiftRating(int rating, String comment);

    void trackSubmittedNonWorkedOutcome(ShiftAssignmentOutcomeEnum outcomeEnum);
}
