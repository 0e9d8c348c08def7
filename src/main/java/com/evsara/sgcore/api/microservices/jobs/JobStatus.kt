/*
 * Four job states, Serializable so they can go through Java serialization.
 */
package com.evsara.sgcore.api.microservices.jobs

import java.io.Serializable

enum class JobStatus: Serializable {
    ASSIGNED,WORKING,CLAIMED,ENDING;
}
