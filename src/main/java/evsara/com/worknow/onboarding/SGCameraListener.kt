package evsara.com.worknow.onboarding

import java.io.File

/**
 * A class that created this [android.app.Fragment] can implement this [SGCameraListener]
 * in order to get notified when the video has been recorded.
 *
 */
interface SGCameraListener {

    /**
     * Called with the recorded file, only while the camera fragment is started.
     */
    fun onVideoRecorded(video: File?)
}
