/*
 * Plays back a just-recorded video and reports the user's choice to the host. The host must
 * implement SGVideoPreviewListener: it supplies the video path and is told when the video is
 * accepted or dismissed. A MediaController anchored to the VideoView gives the user playback
 * controls.
 */
package evsara.com.worknow.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.kotlin.makeBetter
import kotlinx.android.synthetic.main.frag_sg_video_preview.*
import evsara.com.worknow.R

/**
 * Small fragment that shows a preview of a video that was just recorded
 *
 */
class SGVideoPreviewFragment : SGFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.makeBetter().inflate(R.layout.frag_sg_video_preview, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val previewListener = getHostAs(SGVideoPreviewListener::class.java)

        val mediaController = MediaController(activity)
        mediaController.setAnchorView(video_view)
        mediaController.setMediaPlayer(video_view)

        video_view.apply {
            setMediaController(mediaController)
            setVideoPath(previewListener.videoPath)
            // Moves to 100 ms into the video without starting playback.
            seekTo(100)
        }

        dismiss_btn.setOnClickListener {
            // Playback is stopped before the host is told, so the video does not keep playing
            // while the host reacts.
            video_view.stopPlayback()
            previewListener.onVideoDismissed()
        }

        ok_btn.setOnClickListener {
            previewListener.onVideoAccepted()
        }
    }
}
