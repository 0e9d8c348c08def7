package evsara.com.worknow.onboarding

import android.content.Context
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.model.ObjectMetadata
import com.evsara.sgcore.app.AppConfig
import evsara.com.worknow.WorkNowAmazonUtils
import evsara.com.worknow.WorkNowApplication
import timber.log.Timber
import java.io.File
import java.util.UUID
import kotlin.io.extension

private const val BASE_S3_STORAGE_URL = "https://s3.amazonaws.com/%s/%s"

/**
 * API to upload files to S3, in the public A2A bucket.
 */
class S3Storage(context: Context) {

    /** The backend on this machine that the chosen environment names, or null. */
    private val mLocalUrl = (AppConfig.get() as WorkNowApplication.WorkNowAppConfig).localUrl

    /**
     * Requests are signed with credentials from the Cognito caching provider; a backend on this
     * machine takes them unsigned, by path (/bucket/key).
     */
    private val mS3Client: AmazonS3Client = mLocalUrl?.let {
        AmazonS3Client(AnonymousAWSCredentials()).apply {
            setEndpoint(it)
            setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
        }
    } ?: AmazonS3Client(
                    WorkNowAmazonUtils.get(context)
                            .getCognitoCachingCredentialsProvider(context))

    fun uploadToPublicFolder(
        file: File,
        onSuccess: (url: String) -> Unit,
        onError: () -> Unit,
        onProgress: ((bytesCurrent: Long, bytesTotal: Long) -> Unit)? = null,
        context: Context
    ) {
        // A new TransferUtility is built for every upload, bound to the caller's context.
        val transferUtility = TransferUtility.builder()
                .s3Client(mS3Client)
                .context(context)
                .build()

        // The key keeps the original file extension after a random UUID.
        val key = "${UUID.randomUUID()}.${file.extension}"
        val metadata = ObjectMetadata()
        // This is how S3 encrypts the files, it transparently decrypts them for you when you
        // access them.
        metadata.sseAlgorithm = ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION
        // The bucket comes from the environment setup stored in shared preferences.
        val transferObserver = transferUtility.upload(
                WorkNowApplication.getEnvironmentSetupFromSharedPrefsUsingReflection().awsS3A2ABucket,
                key,
                file, metadata)

        transferObserver.setTransferListener(object : TransferListener {
            override fun onError(id: Int, ex: Exception) {
                Timber.e(ex, "File upload failed")
                onError()
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Timber.d("Uploading file, completed $bytesCurrent out of $bytesTotal")
                // Progress is optional; with no callback, progress is only logged.
                onProgress?.invoke(bytesCurrent, bytesTotal)
            }

            override fun onStateChanged(id: Int, state: TransferState) {
                Timber.d("File upload state changed: $state")
                // Only COMPLETED reports success; every other state is just logged.
                if (TransferState.COMPLETED == state) {
                    // The bucket is read again here, so the URL names the uploaded object only
                    // while the environment setup is unchanged.
                    val url = (mLocalUrl?.let { "$it/%s/%s" } ?: BASE_S3_STORAGE_URL).format(
                            WorkNowApplication.getEnvironmentSetupFromSharedPrefsUsingReflection().awsS3A2ABucket,
                            key)
                    Timber.d("Upload completed: $url")
                    onSuccess(url)
                }
            }

        })
    }
}
