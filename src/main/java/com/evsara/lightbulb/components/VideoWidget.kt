/*
 * Lets the user record or pick a video through the FlowHost, follows the upload as a
 * PhotoRequesterCallback and shows a frame of the video as a thumbnail. The url field is the one
 * piece of shared state. Assigning a non-empty url through its setter starts the thumbnail load,
 * and getComponentWithValue and isReadyToSubmit read it. Upload progress drives a progress dialog
 * and busy indicator through showBusy, which the thumbnail and error paths switch off again.
 * configure must run before any callback arrives, since it creates the dialog they use.
 */
package com.evsara.lightbulb.components

import android.app.ProgressDialog
import android.content.Context
import android.media.MediaMetadataRetriever
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evsara.lightbulb.FlowHost
import com.evsara.lightbulb.PhotoRequesterCallback
import com.evsara.sgcore.R
import com.evsara.sgcore.lightbulb.VideoComponent
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.kotlin.sub
import com.evsara.sgcore.validation.ValidationError
import com.evsara.sgcore.view.util.Views
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.component_video.view.*
import timber.log.Timber

class VideoWidget(context: Context, component: VideoComponent) : ComponentWidget<VideoComponent>(context, component), PhotoRequesterCallback {

    /**
     * Setting "" skips the thumbnail load, so callers that clear the url must reset the image
     * themselves, as the remove handler does.
     */
    private var mUrl: String = ""
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                loadVideoThumbnail(value)
            }
        }

    /**
     * Using it through onProgress, onError or showBusy before configure has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog

    override fun getLayoutId(): Int = R.layout.component_video

    override fun configure() {
        progressDialog = createPhotoVideoUploadProgressDialog(context, VIDEO)
        val onClickListener = OnClickListener {
            val options = listOf(context.getString(com.evsara.sgcore.R.string.lightbulb_take_video), context.getString(com.evsara.sgcore.R.string.lightbulb_video_gallery))
            AlertDialog.Builder(context)
                    .setItems(options.toTypedArray()) { di, which ->
                        val host = context as FlowHost
                        progressDialog.progress = 0
                        // Index 0 records a new video and index 1 picks one from the gallery,
                        // matching the order of the options list.
                        when (which) {
                            0 -> host.takeVideo(this@VideoWidget)
                            1 -> host.selectVideo(this@VideoWidget)
                        }
                        di.dismiss()
                    }
                    .show()
        }
        add_photo_btn.setOnClickListener(onClickListener)
        photo_image_view.setOnClickListener(onClickListener)
        remove_photo.setOnClickListener {
            photo_image_view.setImageResource(R.drawable.placeholder_video)
            mUrl = ""
            remove_photo.visibility = View.GONE
        }

        // Restore a previously entered URL through the setter so its thumbnail loads
        if (!component.value.isNullOrEmpty()) {
            mUrl = component.value!!
        }
    }

    override fun getComponentWithValue(): VideoComponent {
        // Copies the component's fields and adds the uploaded url.
        return VideoComponent(component.name, component.type, component.mandatory, component.label, component.defaultValue, mUrl)
    }

    /**
     * mandatory is not consulted here, so an empty url is never ready, even for an optional
     * component.
     */
    override fun isReadyToSubmit(): Boolean {
        return mUrl.isNotEmpty()
    }

    override fun doesComponentNeedToBeSubmitted(): Boolean {
        return true
    }

    override fun isFieldValidClientSide(): ValidationError {
        return ValidationError.NONE
    }

    /**
     * Assigning through the setter starts the thumbnail load, and that load's completion is what
     * hides the busy state.
     */
    override fun onSuccess(url: String) {
        mUrl = url
        remove_photo.visibility = View.VISIBLE
    }

    override fun onError() {
        showBusy(false)
    }

    override fun onProgress(completed: Long, total: Long) {
        showBusy(true)
        // Converts the byte counts to a percentage: 512 of 2048 gives 0.25 * 100 = 25. With total
        // 0 the double division gives NaN (0 after toInt) or Infinity (Int.MAX_VALUE).
        progressDialog.progress = ((completed.toDouble() / total) * 100).toInt()
    }

    override fun setValue(value: String) {
        mUrl = value
    }

    private fun loadVideoThumbnail(filePath: String) {

        // getFrameAtTime takes microseconds, so this asks for a frame near the start. The
        // retriever is released in finally whether extraction succeeds or throws.
        Observable.fromCallable {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(filePath, HashMap<String, String>())
                return@fromCallable mediaMetadataRetriever.getFrameAtTime(100)
            } finally {
                mediaMetadataRetriever.release()
            }
        }
                .thread()
                .sub(Consumer {

                    // A null frame falls back to the camera icon. Both outcomes end the busy
                    // state.
                    if (it == null) {
                        photo_image_view.setImageResource(android.R.drawable.ic_menu_camera)
                    } else {
                        photo_image_view.setImageBitmap(it)
                    }
                    showBusy(false)
                }, Consumer {
                    // Load failures are logged, and the widget falls back to the same camera icon
                    // and clears the busy state.
                    Timber.e(it, "Failed to load video thumbnail")
                    photo_image_view.setImageResource(android.R.drawable.ic_menu_camera)
                    showBusy(false)
                })
    }

    /**
     * The progress bar and the image swap visibility so only one of them shows, and the progress
     * dialog follows the same flag.
     */
    private fun showBusy(busy: Boolean) {
        Views.setVisibleOrInvisible(photo_progress_bar, busy)
        Views.setVisibleOrInvisible(photo_image_view, !busy)

        if (busy) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }
}
