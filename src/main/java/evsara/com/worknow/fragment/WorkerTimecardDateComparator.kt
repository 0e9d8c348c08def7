/*
 * Sorts WorkerTimecard items newest date first by comparing the second argument's date with the
 * first's.
 */
package evsara.com.worknow.fragment

import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard

class WorkerTimecardDateComparator<T> : Comparator<T> {

    /**
     * Each argument is cast to WorkerTimecard, so comparing any other type throws
     * ClassCastException.
     */
    override fun compare(tA: T, tB: T) = compareValues((tB as WorkerTimecard).date, (tA as WorkerTimecard).date)
}
