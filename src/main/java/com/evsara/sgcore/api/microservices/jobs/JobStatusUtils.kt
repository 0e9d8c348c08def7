/*
 * Turns a nullable JobStatus, sometimes paired with an application end date, into the yes/no
 * answers that decide which feedback, detail and action states a job gets. Each function is a
 * stateless check on the companion object, so callers need no instance and no call order. A null
 * status gives false everywhere except blockJobActionsPostClaim, which gives true. The
 * two-argument overloads delegate to their one-argument form and also require the end date to be
 * null.
 */
package com.evsara.sgcore.api.microservices.jobs

import java.util.Date

class JobStatusUtils {
    companion object {

        /**
         * Determines if the user should need to give feedback for claimed/assigned jobs
         */
        fun showFeedbackForClaimedOrAssigned(jobStatus: JobStatus?): Boolean {
            jobStatus ?: return false

            return jobStatus == JobStatus.CLAIMED || jobStatus == JobStatus.ASSIGNED
        }

        /**
         * Determines if the user should need to give feedback for working/ending jobs
         */
        fun showFeedbackForWorkingOrEnding(jobStatus: JobStatus?): Boolean {
            jobStatus ?: return false

            return jobStatus == JobStatus.WORKING || jobStatus == JobStatus.ENDING
        }

        fun shouldJobBeShownWithPostSelectionDetails(jobStatus: JobStatus?): Boolean {
            jobStatus ?: return false

            // Accepts exactly the four statuses the two feedback checks above accept between them.
            return jobStatus == JobStatus.ASSIGNED || jobStatus == JobStatus.WORKING || jobStatus == JobStatus.CLAIMED || jobStatus == JobStatus.ENDING
        }

        /**
         * Returns a Boolean determining if claim/decline actions should be blocked. Evaluates job status && end date
         */
        fun blockJobActionsPostClaim(jobStatus: JobStatus?, applicationEndDate: Date?): Boolean {
            // Null blocks actions, which is the opposite of the false default used by the other
            // checks.
            jobStatus ?: return true

            when (jobStatus) {
                JobStatus.WORKING, JobStatus.ENDING -> {
                    // Only WORKING or ENDING with an end date blocks: WORKING with a null end date
                    // returns false, and so does WORKING with no end date.
                    return (applicationEndDate != null)
                }

                JobStatus.CLAIMED, JobStatus.ASSIGNED -> {
                    return false
                }

                else -> {
                    // Any other status behaves like CLAIMED or ASSIGNED and never blocks.
                    return false
                }
            }
        }

        fun hasJobStarted(jobStatus: JobStatus?): Boolean {
            jobStatus ?: return false

            // Only WORKING counts, so an ENDING job reports false here, the same test isJobRunning
            // makes.
            return (jobStatus == JobStatus.WORKING)
        }

        fun hasJobClaimedOrAssigned(jobStatus: JobStatus?, applicationEndDate: Date?): Boolean {
            jobStatus ?: return false

            // A set end date turns a CLAIMED or ASSIGNED job false, for example ASSIGNED plus any
            // date gives false.
            return (hasJobClaimedOrAssigned(jobStatus)) && applicationEndDate == null
        }

        fun hasJobClaimedOrAssigned(jobStatus: JobStatus?): Boolean {
            jobStatus ?: return false

            return (jobStatus == JobStatus.ASSIGNED || jobStatus == JobStatus.CLAIMED)
        }

        fun isJobRunning(jobStatus: JobStatus?, applicationEndDate: Date?): Boolean {
            jobStatus ?: return false

            return (isJobRunning(jobStatus)) && applicationEndDate == null
        }

        fun isJobRunning(jobStatus: JobStatus?): Boolean {
            jobStatus ?: return false

            return (jobStatus == JobStatus.WORKING)
        }

        /**
         * Determines if a job has been applied to
         */
        fun hasJobApplied(jobDetailsModel: JobDetailsModel?): Boolean {
            jobDetailsModel ?: return false

            // When no application is required the result is false even if jobApplication has an
            // appliedOn value.
            return if (jobDetailsModel.requiresApplication) {
                jobDetailsModel.jobApplication?.appliedOn != null
            } else {
                false
            }
        }
    }
}
