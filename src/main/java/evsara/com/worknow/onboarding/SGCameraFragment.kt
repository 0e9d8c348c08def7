/*
 * Records one video with a CameraView at up to 480p and hands the resulting file to the hosting
 * SGCameraListener. onViewCreated shows a progress dialog and wires the camera and buttons;
 * mCameraListener dismisses the dialog once the camera opens and later receives the finished file.
 * The record button switches between startRecording and stopRecording, and both read and write
 * mIsRecording. A delayed mAutoStopRunnable ends capture after MAX_VIDEO_LENGTH, 120000 ms. The
 * camera starts in onResume, stops in onPause (after any recording is stopped) and is destroyed in
 * onDestroyView.
 */
package evsara.com.worknow.onboarding

import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.SessionType
import com.otaliastudios.cameraview.VideoQuality
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.util.Toaster
import com.evsara.sgcore.util.kotlin.makeBetter
import kotlinx.android.synthetic.main.frag_sg_camera.*
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import evsara.com.worknow.R

/**
 * [SGFragment] that creates a [CameraView] and records a video of up to 2 minutes.
 *
 */
class SGCameraFragment : SGFragment() {

    /**
     * Set to true only after capture has started; the button, the auto-stop runnable and onPause
     * all use it to choose between starting and stopping.
     */
    private var mIsRecording: Boolean = false
    private lateinit var progressDialog: SGProgressDialog
    /**
     * A new executor is made for each recording and shut down in stopRecording, so it is never
     * reused.
     */
    private var timeLapsedExecutor: ScheduledExecutorService? = null
    /**
     * The flag check means this does nothing if the user already stopped before the delay ran out.
     */
    private val mAutoStopRunnable = Runnable {
        if (mIsRecording) {
            stopRecording()
        }
    }
    /**
     * Nothing in this class changes it, so the camera always runs in video mode here.
     */
    private var mSessionType: SessionType = SessionType.VIDEO

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.makeBetter().inflate(R.layout.frag_sg_camera, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Create a new progress dialog and show it
        progressDialog = SGProgressDialog(requireContext())
        progressDialog.setMessage(getString(R.string.generic_loading_please_wait))
        progressDialog.show()

        //Set the camera settings
        camera.apply {
            sessionType = mSessionType
            setVideoQuality(VideoQuality.MAX_480P)

            addCameraListener(mCameraListener)
        }

        //If there are more than one camera available from system, enable the switch camera feature
        change_camera_btn.apply {
            // The same camera-count rule is applied again in stopRecording when the button is
            // shown after a recording.
            visibility = if (Camera.getNumberOfCameras() > 1) View.VISIBLE else View.GONE
            setOnClickListener {
                camera.toggleFacing()
            }
        }

        //Click listener for the record/stop button
        camera_btn.setOnClickListener {
            if (mIsRecording) {
                stopRecording()
            } else {
                startRecording()
            }
        }
    }

    private val mCameraListener = object : CameraListener() {
        override fun onCameraOpened(options: CameraOptions?) {
            super.onCameraOpened(options)

            // The guard keeps a repeat open from dismissing a dialog that is already gone.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }

        override fun onVideoTaken(video: File?) {
            // With no file, the user sees an error toast and the whole host activity finishes; the
            // host listener is not called.
            if (video == null) {
                activity?.let {
                    Toaster.l(it, getString(R.string.lightbulb_video_recording_error))
                    it.finish()
                }
                return
            }

            //This is called asynchronously, so the fragment may no longer be started
            if (!isStarted) {
                // Deleting the unused recording keeps it from piling up in the app's external
                // files folder.
                video?.delete()
                return
            }

            super.onVideoTaken(video)

            // The host must implement SGCameraListener, and it is reached only when a file exists
            // and the fragment is still started.
            val listener = getHostAs(SGCameraListener::class.java)
            listener.onVideoRecorded(video)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with camera.stop in onPause, so the camera is held only while the fragment is
        // resumed.
        camera.start()
    }

    override fun onPause() {
        super.onPause()
        if (mIsRecording) {
            // Capture is ended and the UI and timer reset before the camera itself stops below.
            stopRecording()
        }

        camera.stop()
    }

    override fun onDestroyView() {
        // The camera is released before the base class tears the view down.
        camera.destroy()
        super.onDestroyView()
    }

    private fun startRecording() {
        //Switch the camera button to a stop button
        camera_btn.setImageResource(R.drawable.ic_camera_stop)

        //Show a timer to the user
        val timeBoxView: FrameLayout = time_box
        timeBoxView.visibility = View.VISIBLE
        change_camera_btn.visibility = View.GONE
        // Shows 00:00 right away, because the first timer tick comes only after 1 second.
        recording_time.text = String.format("%02d:%02d", 0, 0)

        timeLapsedExecutor = Executors.newSingleThreadScheduledExecutor()

        // elapsedRealtime keeps counting through wall-clock changes, so the shown time is measured
        // from this moment.
        val startMillis = SystemClock.elapsedRealtime()
        timeLapsedExecutor?.scheduleAtFixedRate({
            // Ticks that come while the fragment is not started do not update the label.
            if (isStarted) {
                activity?.runOnUiThread {

                    val timeMillisSinceStart = SystemClock.elapsedRealtime() - startMillis
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(timeMillisSinceStart)
                    // Seconds are what remains after whole minutes, e.g. 75300 ms gives 1 minute
                    // and 75 − 60 = 15 seconds, shown as 01:15.
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillisSinceStart) - TimeUnit.MINUTES.toSeconds(minutes)

                    recording_time.text = String.format("%02d:%02d", minutes, seconds)

                }
            }
        }, 1, 1, TimeUnit.SECONDS)

        val videoFile = createVideoFile()
        camera.startCapturingVideo(videoFile)

        //Start a timer to check for when we can automatically stop recording
        camera.postDelayed(mAutoStopRunnable, MAX_VIDEO_LENGTH)

        // Set only after capture and auto-stop have been scheduled.
        mIsRecording = true
    }

    private fun stopRecording() {
        // Cancels the pending auto-stop so it cannot fire after a manual stop or during a later
        // recording.
        camera.removeCallbacks(mAutoStopRunnable)
        camera.stopCapturingVideo()
        mIsRecording = false

        //Switch the camera button to a recording button
        camera_btn.setImageResource(R.drawable.ic_camera_record)
        change_camera_btn.visibility = if (Camera.getNumberOfCameras() > 1) View.VISIBLE else View.GONE

        //Hide the timer view
        val timeBoxView: FrameLayout = time_box
        timeBoxView.visibility = View.GONE
        // shutdownNow cancels the periodic tick, so the label stops updating.
        timeLapsedExecutor?.shutdownNow()
    }

    private fun createVideoFile(): File {
        val videoFileName: String = UUID.randomUUID().toString()
        // If the fragment has no activity this is null, and createTempFile then falls back to the
        // default temporary directory.
        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds its own random characters between the UUID prefix and the .mp4
        // suffix, so each call makes a new empty file.
        return File.createTempFile(videoFileName, ".mp4", storageDir)
    }

    companion object {
        fun newInstance(): SGCameraFragment {
            return SGCameraFragment()
        }
    }
}

/**
 * Maximum that we allow the video to be. This is 2 minutes (converted to milliseconds)
 *
 */
private const val MAX_VIDEO_LENGTH: Long = 120000
