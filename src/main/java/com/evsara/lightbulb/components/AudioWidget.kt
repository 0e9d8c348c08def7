/*
 * Lets the user record audio through the host and keeps the resulting url. Tapping the button or
 * the image calls host.recordAudio with this widget as callback. Progress shows a spinner and a
 * percentage dialog. Success stores the url, which swaps the icon and button text, and hides both
 * again. The widget is ready to submit only once it holds a non-empty url, and it is always valid
 * client side.
 */
package com.evsara.lightbulb.components

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import com.evsara.lightbulb.PhotoRequesterCallback
import com.evsara.sgcore.R
import com.evsara.sgcore.lightbulb.AudioComponent
import com.evsara.sgcore.validation.ValidationError
import com.evsara.sgcore.view.util.Views
import kotlinx.android.synthetic.main.component_audio.view.*

class AudioWidget(context: Context, component: AudioComponent) : ComponentWidget<AudioComponent>(context, component),
	PhotoRequesterCallback {
	override fun doesComponentNeedToBeSubmitted(): Boolean = true
	override fun getLayoutId(): Int = R.layout.component_audio
	// Setting a non-empty url switches the thumbnail to its recorded state. An empty value leaves
	// the current icon in place.
	private var mUrl: String = ""
		set(value) {
			field = value
			if (field.isNotEmpty()) loadAudioThumbnail(field)
		}

	// Created in configure; onProgress and showBusy use it, so configure must run before any
	// callback.
	lateinit var progressDialog: ProgressDialog

	override fun configure() {
		progressDialog = createPhotoVideoUploadProgressDialog(context, AUDIO)
		val clickListener = View.OnClickListener {
			// Reset to 0 so a new recording's dialog does not open at the previous percentage.
			progressDialog.progress = 0
			host.recordAudio(this)
		}
		add_audio_btn.setOnClickListener(clickListener)
		audio_image_view.setOnClickListener(clickListener)
		component.value?.let { value ->
			if (!value.isEmpty()) {
				mUrl = value
			}
		}
	}

	// Copies the component's fields and adds the recorded url.
	override fun getComponentWithValue() = AudioComponent(component.name, component.type, component.mandatory, component.label, component.defaultValue, mUrl)
	override fun isReadyToSubmit(): Boolean = mUrl.isNotEmpty()
	override fun isFieldValidClientSide(): ValidationError = ValidationError.NONE
	override fun setValue(value: String) {
		mUrl = value
	}

	override fun onProgress(completed: Long, total: Long) {
		showBusy(true)
		// Percentage of bytes done: 250 of 1000 gives 0.25 × 100 = 25.
		progressDialog.progress = (completed / total.toDouble() * 100).toInt()
	}

	private fun showBusy(show: Boolean) {
		Views.setVisibleOrInvisible(audio_progress_bar, show)
		Views.setVisibleOrInvisible(audio_image_view, !show)
		if (show) {
			if (!progressDialog.isShowing) progressDialog.show()
		} else {
			if (!show) {
				if (progressDialog.isShowing) progressDialog.dismiss()
			}
		}
	}

	override fun onError() {
		showBusy(false)
	}

	override fun onSuccess(url: String) {
		mUrl = url
		showBusy(false)
	}

	private fun loadAudioThumbnail(filePath: String?) {
		if (filePath == null || filePath.isEmpty()) {
			audio_image_view.setImageResource(R.drawable.ic_mic)
			add_audio_btn.text = context.getString(R.string.lightbulb_record_audio)
		} else {
			// A non-empty path shows the green check and offers to record a new clip.
			audio_image_view.setImageResource(R.drawable.green_check)
			add_audio_btn.text = context.getString(R.string.lightbulb_record_new_audio)
		}
	}

}
