/*
 * Photo widget. Tapping the button or the image asks the FlowHost to take or select a photo,
 * passing this widget as the callback. Upload progress drives a progress dialog, and onSuccess
 * stores the returned URL. The shared mUrl holds the current photo URL: setting it to a non-empty
 * value loads the image, and readiness requires it to be non-empty. configure must run before any
 * callback, because it creates the lateinit progressDialog.
 */
package com.evsara.lightbulb.components

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.evsara.lightbulb.PhotoRequesterCallback
import com.evsara.sgcore.R
import com.evsara.sgcore.lightbulb.PhotoComponent
import com.evsara.sgcore.picasso.PicassoUtil
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.validation.ValidationError
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.util.Views
import com.squareup.picasso.Callback

class PhotoWidget(context: Context, component: PhotoComponent) : ComponentWidget<PhotoComponent>(context, component), PhotoRequesterCallback {
    /**
     * An empty string means no photo. This URL is the value sent by getComponentWithValue.
     */
    private var mUrl = ""

    lateinit var progressDialog: ProgressDialog

    override fun getLayoutId(): Int {
        return R.layout.component_photo
    }

    /**
     * An empty value clears the URL without touching the image, so callers that clear it reset the
     * image themselves.
     */
    internal fun setMUrl(value: String) {
        mUrl = value
        if (mUrl.isNotEmpty()) {
            loadPhoto(mUrl)
        }
    }

    override fun configure() {
        progressDialog = createPhotoVideoUploadProgressDialog(context, PHOTO)
        val addPhotoListener = View.OnClickListener {
            // if there is no camera, just open the gallery
            if (SysUtils.hasCamera(context)) {
                val options = listOf(context.getString(R.string.lightbulb_take_photo), context.getString(R.string.lightbulb_photo_gallery))
                val builder = AlertDialog.Builder(context)
                // Index 0 and index 1 follow the order of options, take photo and then gallery.
                // Progress is reset to 0 before each new request.
                builder.setItems(options.toTypedArray()) { dialogInterface, i ->
                    progressDialog.progress = 0
                    when (i) {
                        0 -> host.takePhoto(this)
                        1 -> host.selectPhoto(this)
                    }
                    dialogInterface.dismiss()
                }.show()
            } else {
                host.selectPhoto(this)
            }
        }
        findViewById<SGButton>(R.id.add_photo_btn).setOnClickListener(addPhotoListener)
        findViewById<ImageView>(R.id.photo_image_view).setOnClickListener(addPhotoListener)
        // Confirming the delete restores the placeholder, clears the URL so the widget is no
        // longer ready, and hides the remove button.
        findViewById<ImageView>(R.id.remove_photo).setOnClickListener {
            AlertDialog.Builder(context)
                    .setMessage(R.string.lightbulb_delete_photo)
                    .setPositiveButton(R.string.delete) { _, _ ->
                        findViewById<ImageView>(R.id.photo_image_view).setImageResource(R.drawable.photo_widget_place_holder)
                        setMUrl("")
                        findViewById<ImageView>(R.id.remove_photo).visibility = View.GONE
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()

        }
        // A non-empty saved value is shown again when the widget is configured.
        component.value?.let {
            if (it.isNotEmpty()) {
                setMUrl(component.value!!)
            }
        }
    }

    override fun getComponentWithValue(): PhotoComponent {
        // Copies the component's fields and adds the uploaded url.
        return PhotoComponent(component.name, component.type, component.mandatory, component.label, component.defaultValue, mUrl)
    }

    override fun isReadyToSubmit(): Boolean {
        return mUrl.isNotEmpty()
    }

    override fun setValue(value: String) {
        setMUrl(value)
    }

    override fun isFieldValidClientSide(): ValidationError {
        return ValidationError.NONE
    }

    override fun doesComponentNeedToBeSubmitted(): Boolean {
        return true
    }

    /**
     * setMUrl starts loading the image. The remove button becomes visible at once, without waiting
     * for the load to finish.
     */
    override fun onSuccess(url: String) {
        setMUrl(url)
        findViewById<ImageView>(R.id.remove_photo).visibility = View.VISIBLE
    }

    /**
     * An upload failure only ends the busy state, so the previous URL and image remain.
     */
    override fun onError() {
        showBusy(false)
    }

    /**
     * Each progress report shows the busy state and sets the dialog percentage. For example, 512
     * of 2048 bytes gives 25.
     */
    override fun onProgress(completed: Long, total: Long) {
        showBusy(true)
        progressDialog.setProgress(((completed.toDouble() / total) * 100).toInt())
    }

    /**
     * Whether the load succeeds or fails, the busy state ends. Only success reveals the remove
     * button.
     */
    private fun loadPhoto(imageUrl: String) {
        PicassoUtil.getPicasso(context).load(imageUrl).placeholder(R.drawable.photo_widget_place_holder).into(findViewById<ImageView>(R.id.photo_image_view), object : Callback {
            override fun onSuccess() {
                findViewById<ImageView>(R.id.remove_photo).visibility = View.VISIBLE
                showBusy(false)
            }

            override fun onError(error: Exception?) {
                showBusy(false)
            }

        })
    }

    /**
     * Swaps the progress bar and the image. The isShowing checks keep repeated progress calls from
     * reopening the dialog or dismissing it twice.
     */
    private fun showBusy(show: Boolean) {
        Views.setVisibleOrInvisible(findViewById<ProgressBar>(R.id.photo_progress_bar), show)
        Views.setVisibleOrInvisible(findViewById<ImageView>(R.id.photo_image_view), !show)
        if (show) {
            if (!progressDialog.isShowing)
                progressDialog.show()
        } else {
            if (progressDialog.isShowing)
                progressDialog.dismiss()
        }
    }
}
