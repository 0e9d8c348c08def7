/*
 * Turns app analytics events into newline-terminated JSON records and pushes them to Kinesis
 * Firehose, and gives access to a Cognito user pool and identity credentials. A subclass supplies
 * the region, pool and client IDs and version details, and the stream name comes from AppConfig at
 * construction. Each event is first saved to a recorder's on-disk queue under that stream, and
 * then every queued record is submitted off the main thread. sessionIDForAppForeground is shared
 * mutable state stamped into every record, so callers set it before sending events they want
 * grouped.
 */
package com.evsara.sgcore.util

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient
import com.evsara.sgcore.app.AppConfig
import com.evsara.sgcore.geotracker.getDeviceUUID
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Handles getting data into AWS services like Kinesis Firehose for tracking analytics events
 */
abstract class AmazonUtils(val context: Context) {

    /**
     * Written into every record's session_id; records built before anything assigns it carry an
     * empty string.
     */
    var sessionIDForAppForeground = ""
    val KINESIS_FIREHOSE_STREAM: String

    /**
     * Lazy, so the subclass's abstract and open properties are read on first use, not during the
     * base constructor before the subclass has initialized them. With an endpoint, the pool talks
     * to that address through a client with anonymous credentials; otherwise it is resolved from
     * awsRegion.
     */
    val cognitoUserPool: CognitoUserPool by lazy {
        cognitoEndpoint?.let { CognitoUserPool(context, cognitoUserPoolId, cognitoClientId, null, AmazonCognitoIdentityProviderClient(AnonymousAWSCredentials()).apply { setEndpoint(it) }) }
                ?: CognitoUserPool(context, cognitoUserPoolId, cognitoClientId, null, awsRegion)
    }

    /** The user pool's address where it is not the region's own, e.g. a backend on this machine. */
    open val cognitoEndpoint: String? get() = null
    abstract val awsRegion: Regions

    abstract val cognitoUserPoolId: String
    abstract val cognitoClientId: String
    abstract val applicationId: String
    abstract val versionName: String
    abstract val versionCode: String

    /**
     * True only if the Cognito cache holds an id token for the current user, e.g. key
     * "CognitoIdentityProvider.<clientId>.<userId>.idToken"; only the key's presence is checked,
     * not the token's contents.
     */
    val isCurrentUserLoggedIntoCognito: Boolean
        get() {
            val user = cognitoUserPool.currentUser
            val cognitoSharedPrefs = context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE)
            return cognitoSharedPrefs.contains("CognitoIdentityProvider.$cognitoClientId.${user.userId}.idToken")
        }

    init {
        this.KINESIS_FIREHOSE_STREAM = AppConfig.get().awsKinesisFirehoseStream
    }

    /**
     * The region is fixed to US_EAST_1 here, independent of awsRegion, and the identity pool ID
     * comes from AppConfig.
     */
    fun getCognitoCachingCredentialsProvider(context: Context): CognitoCachingCredentialsProvider {
        return CognitoCachingCredentialsProvider(
                context,
                AppConfig.get().awsIdentityPoolId,
                // Move this to AppConfig if AWS is used outside the US.
                Regions.US_EAST_1)
    }

    /**
     * Each call builds a new recorder that queues records in the app's cache directory, with
     * credentials from the provider above.
     */
    fun getKFR(context: Context): KinesisFirehoseRecorder {
        return KinesisFirehoseRecorder(
                context.cacheDir,
                Regions.US_EAST_1, // Move this to AppConfig if AWS is used outside the US.
                getCognitoCachingCredentialsProvider(context))
    }

    /**
     * Saves an event to the Kinesis Firehose recorder and submits all queued records in the background
     */
    fun buildOutJSONAndSendToFirehose(context: Context, kinesisFirehoseRecorder: KinesisFirehoseRecorder, event: String, props: JSONObject?, userID: String?, specialistApp: Boolean) {
        // The record is persisted locally before any network work, so it stays queued even if the
        // submission below fails.
        kinesisFirehoseRecorder.saveRecord(buildJSONForFirehose(
                context,
                event,
                props,
                userID,
                specialistApp
        ), KINESIS_FIREHOSE_STREAM)

        // submitAllRecords does network I/O, so it runs on an AsyncTask; an AmazonClientException
        // is only logged and never reaches the caller.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                try {
                    kinesisFirehoseRecorder.submitAllRecords()
                } catch (e: AmazonClientException) {
                    Timber.e(e, "Submitting all records to Amazon Kinesis Firehose failed.")
                }

                return null
            }
        }.execute()
    }

    /**
     * Returns an empty string if any put throws JSONException; otherwise returns the record
     * followed by a newline, so consecutive records stay line-delimited.
     */
    private fun buildJSONForFirehose(context: Context, event: String, props: JSONObject?, userID: String?, specialistApp: Boolean): String {
        val json = JSONObject()

        try {
            json.put("event", event)
            json.put("payload", props ?: JSONObject())
            // JSONObject.NULL keeps the user_id key present as JSON null, where a plain null would
            // leave the key out.
            json.put("user_id", userID ?: JSONObject.NULL)
            json.put("application", if (specialistApp) "SpecialistApp" else "ClientApp")
            json.put("version_name", versionName)
            json.put("version_code", versionCode)
            json.put("os", "android")
            json.put("os_version", Build.VERSION.RELEASE)
            // Integer division gives whole seconds, e.g. 12,345 ms becomes 12.
            json.put("timestamp", (System.currentTimeMillis() / 1000))
            json.put("install_id", getDeviceUUID(context))
            json.put("session_id", sessionIDForAppForeground)
        } catch (e: JSONException) {
            Timber.e(e, "Couldn't build out JSON before sending to firehose.")

            return ""
        }

        return "$json\n"
    }
}
