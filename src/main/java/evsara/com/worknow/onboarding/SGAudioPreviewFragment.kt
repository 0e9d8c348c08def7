/*
 * Plays back a recorded audio file for a host that implements SGAudioPreviewListener, and lets the
 * user accept or dismiss it. The fragment is the MediaController's MediaPlayerControl, so each
 * control button reaches the MediaPlayer through these overrides. The player and controller are
 * lateinit and are first set in onViewCreated, so the control methods and the pause and resume
 * hooks rely on that having run. onDestroyView then stops and releases the player.
 */
package evsara.com.worknow.onboarding

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.MediaController

import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.kotlin.makeBetter

import java.io.IOException

import evsara.com.worknow.R

import timber.log.Timber

class SGAudioPreviewFragment : SGFragment(), MediaController.MediaPlayerControl, View.OnTouchListener {

  private lateinit var mediaPlayer: MediaPlayer
  private lateinit var mediaController: MediaController
  /**
   * Built with no looper argument, so it posts to the looper of the thread that creates the
   * fragment, normally the main thread that the controller's views need.
   */
  private var handler = Handler()

  override fun isPlaying(): Boolean {
    return mediaPlayer.isPlaying
  }

  override fun getDuration(): Int {
    return mediaPlayer.duration
  }

  override fun pause() {
    if (mediaPlayer.isPlaying) {
      mediaPlayer.pause()
    }
  }

  override fun getBufferPercentage(): Int {
    // Reports the share already played rather than buffered data, as a whole percent: 3000 ms into
    // a 12000 ms clip gives 25. The duration check avoids dividing by zero before a length is
    // known.
    return if (mediaPlayer.duration > 0) mediaPlayer.currentPosition * 100 / mediaPlayer.duration else 0
  }

  override fun seekTo(pos: Int) {
    mediaPlayer.seekTo(pos)
  }

  override fun getCurrentPosition(): Int {
    return mediaPlayer.currentPosition
  }

  override fun start() {
    mediaPlayer.start()
  }

  override fun getAudioSessionId(): Int {
    return mediaPlayer.audioSessionId
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.makeBetter().inflate(R.layout.frag_sg_audio_preview, container)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val listener = getHostAs(SGAudioPreviewListener::class.java)

    mediaPlayer = MediaPlayer()
    mediaController = MediaController(activity)
    mediaController.setMediaPlayer(this)
    mediaController.setAnchorView(view.findViewById<LinearLayout>(R.id.audio_view))
    mediaPlayer.setDataSource(listener.getAudioPath())
    try {
      // Preparing synchronously blocks until the file is ready. An IOException is only logged, and
      // the player stays unprepared.
      mediaPlayer.prepare()
    } catch (e: IOException) {
      Timber.e("Prepare failed for MediaRecorder in SGAudioPreviewFragment.")
    }
    // Shows the controls for 10000 ms once preparation completes, posted through the handler so
    // the call runs on the handler's thread.
    mediaPlayer.setOnPreparedListener { _ ->
      handler.post { mediaController.show(10000) }
    }
    view.findViewById<ImageButton>(R.id.audio_ok_btn).setOnClickListener { listener.onAudioAccepted() }
    view.findViewById<ImageButton>(R.id.audio_dismiss_btn).setOnClickListener { listener.onAudioDismissed() }
    view.findViewById<LinearLayout>(R.id.audio_view).setOnTouchListener(this)
  }

  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    mediaController.show()
    // Returning false leaves the touch unconsumed, so other handlers on the view still receive it.
    return false
  }

  override fun onDestroyView() {
    // Stopping and releasing frees the player's resources when the view goes away, and the player
    // cannot be used after this.
    mediaPlayer.stop()
    mediaPlayer.release()
    super.onDestroyView()
  }

  override fun canPause(): Boolean {
    return true
  }

  /**
   * Because seeking is reported as unavailable in both directions, MediaController disables its
   * rewind and fast-forward buttons.
   */
  override fun canSeekBackward(): Boolean {
    return false
  }

  override fun onPause() {
    super.onPause()
    // Hiding on pause keeps the controller's popup off screen while the fragment is not visible,
    // and onResume shows it again.
    if(mediaController.isShowing){
      mediaController.hide()
    }
  }

  override fun onResume() {
    super.onResume()
    if(!mediaController.isShowing){
      mediaController.show()
    }
  }

  override fun canSeekForward(): Boolean {
    return false
  }

}
