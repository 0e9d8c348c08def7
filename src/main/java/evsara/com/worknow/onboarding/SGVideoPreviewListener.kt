package evsara.com.worknow.onboarding

/**
 * A way to communicate between the [SGVideoPreviewFragment] and the class that created it
 *
 */
interface SGVideoPreviewListener {

    fun onVideoAccepted()

    fun onVideoDismissed()

    /**
     * Read once, when the preview view is created, and passed to the VideoView.
     */
    val videoPath: String?
}
