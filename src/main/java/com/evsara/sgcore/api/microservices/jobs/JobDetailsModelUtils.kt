/*
 * Maps job data from the API into JobDetailsModel objects. Opportunities are copied field by field
 * after their schedules' start-date ranges are expanded into single dates. Assigned jobs are
 * flattened from their template into one synthetic schedule. An apply response is attached to an
 * existing model as its JobApplication. The list variants call the single-item converters in
 * order, so both paths share the same mapping rules.
 */
package com.evsara.sgcore.api.microservices.jobs

import androidx.lifecycle.MutableLiveData
import com.evsara.sgcorex.util.SGDateUtils
import com.evsara.sgcorex.util.toArrayList

class JobDetailsModelUtils {
    companion object {
        fun convertJobOpportunityToJobDetailsModel(jobOpportunity: JobOpportunity): JobDetailsModel {

            // Expand each schedule's configured start-date range into individual start dates
            jobOpportunity.availableSchedule?.let {
                it.forEach {
                    val between = SGDateUtils.getDatesBetweenInclusive(
                        it.earliestConfiguredStartDate,
                        it.latestConfiguredStartDate
                    )
                    val earliestStartDateList: ArrayList<EarliestStartDate> = arrayListOf()
                    // Inside this lambda `it` is a date. After the loop `it` again means the
                    // schedule, which gets one EarliestStartDate per returned date, replacing any
                    // list the JSON supplied.
                    between.forEach {
                        earliestStartDateList.add(EarliestStartDate(it))
                    }
                    it.earliestStartDate = earliestStartDateList.toArrayList()
                }
            }

            return JobDetailsModel(
                tenantId = jobOpportunity.tenantID,
                jobHash = jobOpportunity.jobHash,
                position = jobOpportunity.positionName,
                positionDescription = jobOpportunity.positionDescription,
                positionRequirements = jobOpportunity.positionRequirements,
                hourlyRate = jobOpportunity.positionPayRate,
                companyLocationName = jobOpportunity.companyLocationName,
                companyName = jobOpportunity.companyName,
                companyLocation = jobOpportunity.companyLocation,
                parkingAndTransportDetails =
                    jobOpportunity.companyLocationParkingAndTransportation,
                availableSchedules = jobOpportunity.availableSchedule,
                requiresApplication = jobOpportunity.requiresApplication,
                jobApplication = jobOpportunity.jobApplication
            )
        }

        /**
         * Reads the LiveData's current value once; a null value gives an empty list rather than
         * null.
         */
        fun convertJobOpportunitiesToJobDetailsModel(jobOpportunities: MutableLiveData<out List<JobOpportunity>>): List<JobDetailsModel> {
            val arrayForMatch = arrayListOf<JobDetailsModel>()
            jobOpportunities.value?.forEach {
                arrayForMatch.add(convertJobOpportunityToJobDetailsModel(it))
            }
            return arrayForMatch
        }

        fun convertApplyJobToJobDetailModel(
            applyJobModel: ApplyJobModel?,
            currentJob: JobDetailsModel?
        ): JobDetailsModel? {
            // If the response or its results are null, both the schedule ids and the creation time
            // are null, yet a JobApplication is still attached. created_at comes only from the
            // first result, so empty results also give null. A null currentJob returns null with
            // nothing set; otherwise the same instance is returned, changed.
            val scheduleIdList = applyJobModel?.results?.map { it.schedule_id }
            currentJob?.jobApplication = JobApplication(applyJobModel?.results?.getOrNull(0)?.created_at, scheduleIdList)
            return currentJob
        }

        /**
         * The parking note is kept only when its type is PARKING, and any other type gives null.
         * The single schedule's one start date comes from job.startDate. timeCollection falls back
         * to false when the template or the flag is missing.
         */
        fun convertJobToJobDetailsModel(job: Job) : JobDetailsModel {
            return JobDetailsModel(
                status = job.status,
                jobID = job.jobID,
                jobHash = job.jobHash,
                tenantId = job.tenantID,
                positionID = job.jobTemplate?.positionID,
                position = job.jobTemplate?.positionName,
                positionDescription = job.jobTemplate?.positionDescription,
                positionRequirements = job.jobTemplate?.positionRequirements,
                hourlyRate = job.jobTemplate?.positionPayRate,
                companyName = job.jobTemplate?.companyName,
                companyLocationName = job.jobTemplate?.companyLocationName,
                companyLocation = job.jobTemplate?.companyLocation,
                parkingAndTransportDetails = if (job.jobTemplate?.companyLocationParkingAndTransportation?.noteType == ParkingNoteType.PARKING) job.jobTemplate?.companyLocationParkingAndTransportation?.note else null,
                availableSchedules = arrayListOf(
                    Schedule(
                        scheduleID = job.jobTemplate?.scheduleID,
                        name = job.jobTemplate?.scheduleName,
                        description = job.jobTemplate?.scheduleDescription,
                        onSiteContact = job.jobTemplate?.scheduleOnSiteContact,
                        earliestStartDate = arrayListOf(EarliestStartDate(job.startDate?.toDate())),
                        estimatedHoursPerWeek = job.jobTemplate?.scheduleEstimatedHoursPerWeek,
                        estimatedTotalPayPerWeek = job.jobTemplate?.scheduleEstimatedTotalPayPerWeek
                    )
                ),
                onsiteContact = job.jobTemplate?.scheduleOnSiteContact,
                startDate = job.startDate?.toDate(),
                endDate = job.endDate?.toDate(),
                timeCollection = job.jobTemplate?.timeCollection ?: false,
                locationTimezone = job.jobTemplate?.locationTimezone
            )

                }

        /**
         * Keeps the input order, one model per job.
         */
        fun convertJobsToJobDetailsModel(jobs: List<Job>): List<JobDetailsModel> {
            val arrayForMatch = arrayListOf<JobDetailsModel>()
            jobs.forEach {
                arrayForMatch.add(convertJobToJobDetailsModel(it))
            }
            return arrayForMatch
            }
        }
    }
