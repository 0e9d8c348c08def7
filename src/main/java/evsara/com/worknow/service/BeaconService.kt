/*
 * Queues batches of beacon pings for background handling and submits them to the API.
 * startIfNeeded packs the beacons, a foreground flag and an optional location into Intent extras
 * and enqueues them under one fixed job id. onHandleWork later unpacks them and lets BeaconHelper
 * build a BeaconPingRoot. It then sends that through the AWS microservices client and only logs
 * failures.
 */
package evsara.com.worknow.service

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.core.app.JobIntentService
import com.evsara.sgcore.rx.thread
import com.evsara.sgcorex.model.BeaconPingRoot
import org.altbeacon.beacon.Beacon
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.helpers.BeaconHelper
import evsara.com.worknow.util.Extras
import timber.log.Timber
import java.util.ArrayList

private const val EXTRA_BEACON_LIST = "EXTRAS_BEACON_LIST"
private const val EXTRA_BEACON_IS_FOREGROUND_SUBMISSION = "EXTRAS_BEACON_IS_FOREGROUND_SUBMISSION"
private const val EXTRA_BEACON_USER_LOCATION = "EXTRAS_BEACON_USER_LOCATION"

/**
 * Receives [Beacon]s and submits the [Beacon] pings in the background.
 *
 * The public method [startIfNeeded] is the entry point for this class.
 */
class BeaconService: JobIntentService() {

    companion object {
        fun startIfNeeded(caller: Context, beacons: ArrayList<Beacon>, isForeground: Boolean, location: Location?) {
            val intent = Intent(caller, BeaconService::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList(EXTRA_BEACON_LIST, beacons)
            bundle.putBoolean(EXTRA_BEACON_IS_FOREGROUND_SUBMISSION, isForeground)
            bundle.putParcelable(EXTRA_BEACON_USER_LOCATION, location)

            intent.putExtras(bundle)

            // Every call uses the same job id, Extras.JOB_ID_BEACON_SERVICE, so all batches join
            // one JobIntentService queue.
            enqueueWork(caller, intent)
        }

        private fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, BeaconService::class.java, Extras.JOB_ID_BEACON_SERVICE, intent)
        }
    }

    public override fun onHandleWork(intent: Intent) {
        // Missing extras fall back to an empty list, false and a null location, so a bare intent
        // still produces a submission.
        val beaconsOrEmptyList = intent.extras?.getParcelableArrayList<Beacon>(EXTRA_BEACON_LIST) ?: arrayListOf()
        val isForeground = intent.extras?.getBoolean(EXTRA_BEACON_IS_FOREGROUND_SUBMISSION) ?: false
        val location = intent.extras?.getParcelable<Location>(EXTRA_BEACON_USER_LOCATION)

        val beaconPingSubmission: BeaconPingRoot = BeaconHelper.prepareBeaconPingsForSubmission(
                location, beaconsOrEmptyList, isForeground)

        // Success is ignored and an error is only logged, so a failed batch is not retried here.
        WorkNowApiProvider(this).awsMicroservices.submitBeaconPingInfo(beaconPingSubmission)
            .thread()
            .subscribe({}, { Timber.e(it, "Beacon Pings submission failed in the background!") })
    }

}
