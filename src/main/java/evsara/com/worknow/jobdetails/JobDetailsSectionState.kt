/*
 * Enumerates the five display states a job-details section can take.
 */
package evsara.com.worknow.jobdetails

enum class JobDetailsSectionState {
    HIDE,
    EDIT,
    SELECTED,
    READ,
    CLAIMED
}
