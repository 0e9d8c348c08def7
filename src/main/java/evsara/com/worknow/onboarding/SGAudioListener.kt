package evsara.com.worknow.onboarding

import java.io.File

/**
 * Notified when an audio recording has finished.
 */
interface SGAudioListener {
    /**
     * Called whenever recording stops, including at the time limit; the file may hold no playable
     * audio.
     */
    fun onAudioRecorded(file: File)
}
