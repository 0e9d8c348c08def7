package evsara.com.worknow.onboarding

/**
 * Children need to implement this in order to show a audio preview
 */
interface SGAudioPreviewListener {
  /**
   * Path passed to MediaPlayer.setDataSource before preparing.
   */
  fun getAudioPath(): String

  fun onAudioAccepted()

  fun onAudioDismissed()
}
