/*
 * Names the click actions a job details card reports: directions, feedback and thumbs votes.
 */
package evsara.com.worknow.findjobs

enum class JobDetailsCardClickEnum {
    GET_DIRECTIONS_CLICK,
    SHARE_FEEDBACK_CLICK,
    FEEDBACK_THUMBS_UP_CLICK,
    FEEDBACK_THUMBS_DOWN_CLICK,
    FEEDBACK_JOBS_LIST_THUMBS_UP_CLICK,
    FEEDBACK_JOBS_LIST_THUMBS_DOWN_CLICK
}
