/*
 * Runs a step-by-step flow: it shows each Step in a fragment and serves that fragment's requests
 * for photos, videos and audio by opening pickers, the camera or recorder screens, then uploading
 * the file through S3Storage. A request stores its PhotoRequesterCallback and then asks for
 * permissions or starts an activity. The answer comes back through onRequestPermissionsResult or
 * onActivityResult, which route by request code into the processing and upload methods; those end
 * by calling onSuccess, onProgress or onError on the stored callback. Sub-step results return the
 * same way and are merged into mStep before the step is shown again.
 */
package evsara.com.worknow.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.evsara.lightbulb.FlowHost
import com.evsara.lightbulb.PhotoRequesterCallback
import com.evsara.lightbulb.StepFragment
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.lightbulb.Step
import com.evsara.sgcore.lightbulb.SubStep
import com.evsara.sgcore.lightbulb.isTrackerView
import com.evsara.sgcore.lightbulb.processFinished
import com.evsara.sgcore.lightbulb.requiresAppUpdate
import com.evsara.sgcore.picasso.PicassoUtil
import com.evsara.sgcore.picasso.ScaleDownTransformation
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.SGDialogUtils
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import evsara.com.worknow.R
import evsara.com.worknow.activity.EmailLoginActivity
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.util.SGViewUtils
import evsara.com.worknow.util.getFilePath
import timber.log.Timber

private const val MAX_VIDEO_LENGTH = (60000 * 2).toLong() // 2 mins
/**
 * Request codes let the two result callbacks tell apart which launch or permission prompt is
 * answering; each value must stay unique within this activity.
 */
private const val REQUEST_PHOTO = 111
private const val REQUEST_PHOTO_PERMISSIONS = 9999
private const val REQUEST_STORAGE_PERMISSION_VIDEO_CONTENT = 9998
private const val REQUEST_IMAGE_FROM_GALLERY = 222
private const val REQUEST_VIDEO_FROM_GALLERY = 223
private const val REQUEST_RECORD_AUDIO = 7000
private const val REQUEST_RECORD_VIDEO = 6969
/**
 * Bundle key under which mAuxFileUri is saved and restored, so the camera's output location
 * survives recreation of the activity while the camera app is open.
 */
private const val KEY_FILE_URI = "file_uri"

abstract class AbsStepActivity : WorkNowActivity(), FlowHost {

    /**
     * Built lazily, so no storage client exists until the first upload.
     */
    private val mS3Storage: S3Storage by lazy { S3Storage(this) }

    /**
     * Single slot holding the latest requester; each new media request overwrites it, so only the
     * most recent caller receives onSuccess, onProgress or onError.
     */
    private var mPhotoCallback: PhotoRequesterCallback? = null
    protected var mStep: Step? = null
    protected var mStepFragment: StepFragment? = null
    /**
     * Holds the FileProvider Uri handed to the camera; set before the camera starts, read when
     * REQUEST_PHOTO returns, and cleared once an upload succeeds.
     */
    private var mAuxFileUri: Uri? = null

    abstract fun refreshStep()

    override fun thisActivityRequiresLogin(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAuxFileUri = savedInstanceState?.getParcelable(KEY_FILE_URI)
        setContentView(R.layout.act_registration)
    }

    override fun onResume() {
        super.onResume()
        // Tracker-view steps are refreshed each time the activity returns to the foreground; other
        // steps keep what was last shown.
        if (mStep != null && mStep!!.isTrackerView()) {
            refreshStep()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_FILE_URI, mAuxFileUri)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_action_close -> clearPreferencesAndGoBackToEmailLoginActivity()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The camera writes to the Uri passed as EXTRA_OUTPUT rather than returning data,
                // so the stored mAuxFileUri is the only way to find the photo.
                REQUEST_PHOTO -> if (mAuxFileUri != null) processImageAndUpload(mAuxFileUri!!)
                REQUEST_IMAGE_FROM_GALLERY -> if (data != null && data.data != null) processImageAndUpload(data.data!!)
                REQUEST_VIDEO_FROM_GALLERY -> if (data != null && data.data != null) {
                    processVideoUri(data.data!!)
                }
                // Result of a sub-step screen: the serialized values and component name are
                // appended to the matching SubStep; the missing name extra is not tolerated
                // because of the non-null assertion.
                1001 -> if (data != null) {
                    @Suppress("UNCHECKED_CAST")
                    val values = data.getSerializableExtra("step_values") as List<SubStep.Value>
                    val componentName = data.getStringExtra("component_name")!!
                    onSubStepComplete(values, componentName)
                }
                1002 -> if (data != null) {
                    @Suppress("UNCHECKED_CAST")
                    val values = data.getSerializableExtra("step_values") as List<SubStep.Value>
                    val componentName = data.getStringExtra("component_name")!!
                    // Defaults to -1 when the editor did not send a position, and that value is
                    // passed on unchanged to updateValues.
                    val position = data.getIntExtra("edited_position", -1)
                    onSubStepEditingComplete(values, componentName, position)
                }
                REQUEST_RECORD_AUDIO -> {
                    val filePath = data?.getStringExtra("file_path")
                    filePath?.let { uploadAudioFile(it) }
                }
                REQUEST_RECORD_VIDEO -> {
                    val filePath = data?.getStringExtra("file_path")
                    filePath?.let { uploadVideoFile(it) }
                }
            }
        } else if (requestCode == REQUEST_PHOTO || requestCode == REQUEST_IMAGE_FROM_GALLERY || requestCode == REQUEST_VIDEO_FROM_GALLERY || requestCode == REQUEST_RECORD_VIDEO || requestCode == REQUEST_RECORD_AUDIO) {
            // Cancelled or failed media requests still notify the requester so its UI can leave
            // the waiting state; sub-step codes 1001 and 1002 are ignored when not RESULT_OK.
            mPhotoCallback?.onError()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_STORAGE_PERMISSION_VIDEO_CONTENT ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, REQUEST_VIDEO_FROM_GALLERY)
                } else {
                    Timber.d("Video Storage permission denied")
                    mPhotoCallback?.onError()
                }
            REQUEST_PHOTO_PERMISSIONS -> {
                // The camera path needs every requested permission, while the video picker at
                // REQUEST_STORAGE_PERMISSION_VIDEO_CONTENT checks only the first result.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (takePictureIntent.resolveActivity(packageManager) != null) {
                        // Creates the empty target file first and exposes it through FileProvider,
                        // since the camera app needs a content Uri it can write to.
                        mAuxFileUri = FileProvider.getUriForFile(this, "evsara.com.worknow.provider", createImageFile())
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mAuxFileUri)
                        startActivityForResult(takePictureIntent, REQUEST_PHOTO)
                    }
                } else {
                    Timber.d("Storage permission denied")
                    mPhotoCallback?.onError()
                }
            }
        }
    }

    protected fun showStepOrFinish(step: Step) {
        // A finished flow resets identity and returns to email login instead of showing anything.
        if (step.processFinished()) {
            clearPreferencesAndGoBackToEmailLoginActivity()
            return
        }

        mStep = step

        // When an app update is required the update fragment is shown and mStepFragment keeps
        // whichever StepFragment it held before.
        val stepOrUpdateRequiredFragment: SGFragment = if (step.requiresAppUpdate()) {
            UpdateRequiredFragment.newInstance()
        } else {
            StepFragment.newInstance(step).also { mStepFragment = it }
        }

        // Re-runs onCreateOptionsMenu so the close action is shown for the new step.
        invalidateOptionsMenu()
        // The Up arrow appears only when the step has a previous step to go back to.
        supportActionBar?.setDisplayHomeAsUpEnabled(step.previous != null)
        title = step.text
        SGViewUtils.slideInFragment(this, stepOrUpdateRequiredFragment, R.id.step_container, false, SGViewUtils.SlideDirection.RIGHT_TO_LEFT)
    }

    override fun takePhoto(callback: PhotoRequesterCallback) {
        this.mPhotoCallback = callback
        // Both storage and camera must be granted; the camera is launched from
        // onRequestPermissionsResult, not here.
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
            REQUEST_PHOTO_PERMISSIONS)
    }

    override fun takeVideo(callback: PhotoRequesterCallback) {
        this.mPhotoCallback = callback
        SGCameraActivity.startForVideo(this, REQUEST_RECORD_VIDEO)
    }

    override fun selectPhoto(callback: PhotoRequesterCallback) {
        this.mPhotoCallback = callback
        // Gallery image picking asks for no permission and goes straight to a system chooser over
        // ACTION_GET_CONTENT.
        val photoPickerIntent = Intent()
        photoPickerIntent.type = "image/*"
        photoPickerIntent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.lightbulb_select_image)), REQUEST_IMAGE_FROM_GALLERY)
    }

    override fun recordAudio(callback: PhotoRequesterCallback) {
        mPhotoCallback = callback
        SGAudioActivity.startForAudio(this, REQUEST_RECORD_AUDIO)
    }

    override fun selectVideo(callback: PhotoRequesterCallback) {
        this.mPhotoCallback = callback
        // Video picking first asks for read storage; the picker itself is opened from
        // onRequestPermissionsResult once that is granted.
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            REQUEST_STORAGE_PERMISSION_VIDEO_CONTENT)
    }

    override fun onComponentClicked(componentTitle: String, url: String?) {
        // Not supported.
    }

    override fun requestMissingFields(fields: List<String>) {
        // Builds a human-readable list, with the last item joined by the localized "and" string
        // exactly as the resource gives it. Example: [Name, Email, Phone] gives "Name, Email" at i
        // = 1, then the last item at i = 2 is appended after the "and" string. fields must not be
        // empty, since first() throws on an empty list.
        var errorFields = fields.first()
        for (i in 1 until fields.size) {
            val separator = if (i < fields.size - 1) ", " else getString(R.string.lightbulb_and)
            errorFields += separator + fields[i]
        }
        SGDialogUtils.showAlertDialog(this, R.string.error_dialog_title, getString(R.string.lightbulb_error_complete_fields, errorFields))
    }

    override fun showSubStep(step: Step, componentName: String) {
        SubStepActivity.start(this, step, componentName)
    }

    override fun showSubStepEditor(step: Step, componentName: String, values: List<SubStep.Value>, position: Int) {
        SubStepActivity.startEditor(this, step, componentName, values.toMutableList(), position)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        return true
    }

    private fun onSubStepComplete(values: List<SubStep.Value>, componentName: String) {
        // Looks up the SubStep by name among the step's components, adds the new values, then
        // rebuilds the step fragment so the added entries are shown.
        val subStep = mStep?.components?.filterIsInstance<SubStep>()?.first { it.name == componentName }
        if (subStep != null) {
            subStep.addNewValues(values.toMutableList())
            showStepOrFinish(mStep!!)
        } else {
            Timber.e("Something went wrong, we couldn't find component: " + componentName)
        }
    }


    private fun onSubStepEditingComplete(values: List<SubStep.Value>, componentName: String, position: Int) {
        val subStep = mStep?.components?.filterIsInstance<SubStep>()?.first { it.name == componentName }
        if (subStep != null) {
            // Replaces the values at the edited position instead of appending, then shows the step
            // again.
            subStep.updateValues(position, values.toMutableList())
            showStepOrFinish(mStep!!)
        } else {
            Timber.e("Something went wrong, we couldn't find component: " + componentName)
        }
    }

    private fun clearPreferencesAndGoBackToEmailLoginActivity() {
        // Clears the stored identity before leaving, so the login screen starts without a
        // signed-in user.
        identityManager.reset()
        finish()
        val emailLoginIntent = Intent(this, EmailLoginActivity::class.java)
        startActivity(emailLoginIntent)
    }

    internal fun createImageFile(): File {
        // Create an image file name
        val imageFileName = UUID.randomUUID().toString()
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
        )
    }

    private fun processImageAndUpload(imageUri: Uri) {
        // Picasso's get() loads synchronously, so all of the decoding, scaling, writing and upload
        // start happen inside this callable instead of on the calling thread.
        val transform: Observable<Unit> = Observable.fromCallable {
            val bitmap = PicassoUtil.getPicasso(this).load(imageUri).transform(ScaleDownTransformation()).get()

            // The scaled bitmap goes to a new file rather than overwriting the camera's file,
            // which is deleted separately after a successful upload.
            val imgFile = createImageFile()
            val fileOutputStream = FileOutputStream(imgFile)
            // Re-encodes as JPEG at quality 85 after ScaleDownTransformation, keeping uploads
            // smaller than the source image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()

            mS3Storage.uploadToPublicFolder(imgFile, { url ->
                if (mPhotoCallback != null)
                    mPhotoCallback?.onSuccess(url)
                else
                    Timber.e("No callback available")

                // Deletes the camera's original file through the content resolver once the upload
                // succeeded, and clears the Uri so the next upload will not try to delete it
                // again.
                if (mAuxFileUri != null) {
                    contentResolver.delete(mAuxFileUri!!, null, null)
                    mAuxFileUri = null
                }

            }, {
                mPhotoCallback?.onError()
            }, context = this)
        }

        // Failures in loading, scaling or writing the image end up in error and reach the callback
        // as onError; failures of the upload itself are reported by the second lambda above.
        transform
            .thread()
            .each {}
            .error { e: Throwable ->
                mPhotoCallback?.onError()
                Timber.e(e, "something went wrong resizing the image")
            }
            .bind(this)
    }

    private fun processVideoUri(video: Uri) {
        // The picked content Uri is turned into a file path; a null path is treated like an
        // invalid video.
        val filePath = getFilePath(video, this)
        if (filePath != null && isVideoValid(filePath)) {
            uploadVideoFile(filePath)
        } else {
            // The user is told why the video was rejected, and the requester is also notified
            // through onError.
            AlertDialog.Builder(this).setMessage(R.string.lightbulb_video_error).setPositiveButton(R.string.ok, { dialogInterface, _ ->
                dialogInterface.dismiss()
            }).show()
            mPhotoCallback?.onError()
        }

    }

    private fun isVideoValid(videoFilePath: String): Boolean {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoFilePath)
            // A missing duration makes the video invalid.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: return false

            // duration is reported in milliseconds; the limit is two minutes
            val videoDuration = duration/1000
            if (videoDuration >= 120) {
                Timber.e("Video Not Valid. Duration: " + videoDuration + "s")
                return false
            } else {
                return true
            }
        } finally {
            // Released in finally so the retriever's native resources are freed on every return
            // path, including the early return and any exception.
            retriever.release()
        }
    }

    private fun uploadVideoFile(filePath: String) {
        val videoFile = File(filePath)
        // Uploads the recorded or picked video file as it is, without re-encoding, and forwards
        // byte progress to the requester while it runs.
        mS3Storage.uploadToPublicFolder(videoFile, { url ->
            if (mPhotoCallback != null)
                mPhotoCallback?.onSuccess(url)
            else
                Timber.e("No callback available")

            if (mAuxFileUri != null) {
                contentResolver.delete(mAuxFileUri!!, null, null)
                mAuxFileUri = null
            }
        }, {
            mPhotoCallback?.onError()
        }, onProgress = { bytesWritten, totalBytes ->
            if (mPhotoCallback != null)
                mPhotoCallback?.onProgress(bytesWritten, totalBytes)
            else
                Timber.e("No callback available for video upload progress.")
        }, context = this)
    }

    private fun uploadAudioFile(filePath: String) {
        val videoFile = File(filePath)
        // Same upload flow as for video, applied to the file path returned by the audio recorder
        // screen.
        mS3Storage.uploadToPublicFolder(videoFile, { url ->
            if (mPhotoCallback != null)
                mPhotoCallback?.onSuccess(url)
            else
                Timber.e("No callback available")

            if (mAuxFileUri != null) {
                contentResolver.delete(mAuxFileUri!!, null, null)
                mAuxFileUri = null
            }
        }, {
            mPhotoCallback?.onError()
        }, onProgress = { bytesWritten, totalBytes ->
            if (mPhotoCallback != null)
                mPhotoCallback?.onProgress(bytesWritten, totalBytes)
            else
                Timber.e("No callback available for audio upload progress.")
        }, context = this)
    }
}
