/*
 * Enumerates the five stages a job-details screen can be in.
 */
package evsara.com.worknow.jobdetails

enum class JobDetailsState {
    AVAILABLE_JOBS, PRE_SELECT, CLAIMING, CLAIMED, TIME_COLLECTION
}
