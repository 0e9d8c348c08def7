/*
 * Records microphone audio, capped at two minutes, into a new .m4a file named by a random UUID,
 * with one button toggling between start and stop. The recorder is configured in onViewCreated,
 * prepared and started on a press, and released on stop or when the view is destroyed. While
 * recording, a single-thread scheduler posts the elapsed time to the UI thread every second.
 * Stopping hands the file to the hosting SGAudioListener.
 */
package evsara.com.worknow.onboarding

import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.Toaster
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.SGTextView
import evsara.com.worknow.R
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

private const val MAX_AUDIO_LENGTH: Int = 2 * 60 * 1000 // 2 minutes expressed in milliseconds.

/**
 * Allows the user to take an audio recording within a max time constraint.
 */
class SGAudioFragment : SGFragment(), OnBackPressedListener {
    private var myAudioRecorder: MediaRecorder? = null
    private lateinit var audioFileString: String
    /**
     * True only between a successful start and the next stop or view teardown, and it decides what
     * the button press does.
     */
    private var isRecording: Boolean = false
    private var timeLapsedExecutor: ScheduledExecutorService? = null

    companion object {
        fun newInstance(): SGAudioFragment = SGAudioFragment()
    }

    override fun onBackPressed() {
        if (isRecording) {
            stopRecording()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.makeBetter().inflate(R.layout.frag_sg_audio, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        audioFileString = createAudioFileString()

        myAudioRecorder = MediaRecorder()
        // MediaRecorder needs the source set before the output format, and the format before the
        // encoder; a different order makes these setters throw IllegalStateException.
        myAudioRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        myAudioRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        myAudioRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        // This is 120000 ms. When it is reached, the recorder stops by itself and reports
        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to the listener below.
        myAudioRecorder?.setMaxDuration(MAX_AUDIO_LENGTH)
        myAudioRecorder?.setOutputFile(audioFileString)
        myAudioRecorder?.setOnInfoListener { _, what, _ ->
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                Toaster.l(this@SGAudioFragment, "Recording stopped. Time limit reached.")
                // if the fragment is not recording, then the preview should already be set up
                if (isRecording) {
                    stopRecording()
                }
            }
        }

        requireView().findViewById<ImageButton>(R.id.frag_sg_audio_record_btn)
                .setOnClickListener { _ ->
                    if (isRecording) {
                        stopRecording()
                    } else {
                        startRecording()
                    }
                }
    }

    private fun startRecording() {
        requireView().findViewById<ImageButton>(R.id.frag_sg_audio_record_btn)
                .setImageResource(R.drawable.ic_camera_stop)

        requireView().findViewById<FrameLayout>(R.id.frag_sg_audio_time_box)
                .visibility = View.VISIBLE
        val timeString = requireView().findViewById<SGTextView>(R.id.frag_sg_audio_recording_time)
        // The label is reset to 00:00 because the first timer tick lands only one second later.
        timeString.text = "%02d:%02d".format(0, 0)

        startCountingTime()

        // If prepare fails, the already running timer is shut down and the UI goes back to idle.
        // isRecording stays false, so the next press tries again.
        try {
            myAudioRecorder?.prepare()
        } catch (ioe: IOException) {
            Timber.e("IOException when preparing media recorder in SGAudioFragment.")
            timeLapsedExecutor?.shutdownNow()
            requireView().findViewById<ImageButton>(R.id.frag_sg_audio_record_btn)
                    .setImageResource(R.drawable.ic_camera_record)
            requireView().findViewById<FrameLayout>(R.id.frag_sg_audio_time_box)
                    .visibility = View.GONE
            return
        }

        myAudioRecorder?.start()
        isRecording = true
    }

    private fun stopRecording() {
        requireView().findViewById<ImageButton>(R.id.frag_sg_audio_record_btn)
                .setImageResource(R.drawable.ic_camera_record)

        requireView().findViewById<FrameLayout>(R.id.frag_sg_audio_time_box)
                .visibility = View.GONE

        // stop throws RuntimeException when no valid audio was captured, as with a stop right
        // after start. Catching it lets release, the timer shutdown and the handoff still run.
        try {
            myAudioRecorder?.stop()
        } catch (runtimeException: RuntimeException) {
            Timber.e("RuntimeException when stopping media recorder in SGAudioFragment.")
        }

        myAudioRecorder?.release()
        isRecording = false

        timeLapsedExecutor?.shutdownNow()

        // The host gets the file even when stop failed; SGAudioActivity checks its duration before
        // showing a preview.
        getHostAs(SGAudioListener::class.java).onAudioRecorded(File(audioFileString))
    }

    /**
     * Tears down the timer and recorder if the view goes away mid-recording, without notifying the
     * host.
     */
    override fun onDestroyView() {
        timeLapsedExecutor?.shutdownNow()
        myAudioRecorder?.release()
        myAudioRecorder = null
        isRecording = false
        super.onDestroyView()
    }

    private fun startCountingTime() {
        timeLapsedExecutor = Executors.newSingleThreadScheduledExecutor()

        val startTime = SystemClock.elapsedRealtime()
        // The task runs on the executor thread at a fixed one-second delay and period, so the
        // label is updated through runOnUiThread.
        timeLapsedExecutor?.scheduleAtFixedRate(
                {
                    if (isStarted) {
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                // Example: 75300 ms elapsed gives 1 minute and 75 - 60 = 15
                                // seconds, shown as 01:15.
                                val millis = SystemClock.elapsedRealtime() - startTime
                                val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
                                val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) -
                                        TimeUnit.MINUTES.toSeconds(minutes)

                                val timeString = requireView().findViewById<SGTextView>(R.id.frag_sg_audio_recording_time)
                                timeString.text = "%02d:%02d".format(minutes, seconds)
                            }
                        })
                    }
                },
                1,
                1,
                TimeUnit.SECONDS
        )
    }

    private fun createAudioFileString(): String {
        val fileName = UUID.randomUUID().toString()
        // The file goes at the external storage root, for which the activity requests
        // WRITE_EXTERNAL_STORAGE.
        val sdCard = Environment.getExternalStorageDirectory()
        return sdCard.absolutePath + "/" + fileName + ".m4a"
    }
}
