package com.evsara.sgcore.api.microservices.feedback

/**
 * Stage at which feedback is submitted; [toString] gives the value sent as the stage of the
 * submitted feedback.
 */
enum class FeedbackStage {
    /**
     * The value sent is toString, not the name, and the two differ. For example, QUIT_JOB sends
     * "quit-job" and AFTER_JOB_START sends "after-job-start".
     */
    PRE_SELECT {
        override fun toString(): String {
            return "pre-select"
        }
    },
    APPLIED {
        override fun toString(): String {
            return "applied"
        }
    },
    JUST_CLAIMED {
        override fun toString(): String {
            return "just-claimed"
        }
    },
    QUIT_JOB {
        override fun toString(): String {
            return "quit-job"
        }
    },
    CANCEL_JOB {
        override fun toString(): String {
            return "cancel-job"
        }
    },
    AFTER_JOB_START {
        override fun toString(): String {
            return "after-job-start"
        }
    }
}
