/*
 * Abstract base view for form widgets that each wrap one Component. The constructor makes the view
 * full width. It then inflates the subclass layout into the view and treats the context as the
 * FlowHost. Subclasses fill in their views in configure, report readiness, client-side validation
 * and whether they need submitting, and return a component that carries the entered value.
 */
package com.evsara.lightbulb.components

import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.LayoutRes

import com.evsara.lightbulb.FlowHost
import com.evsara.sgcore.lightbulb.Component
import com.evsara.sgcore.validation.ValidationError

abstract class ComponentWidget<CompT : Component>(context: Context, val component: CompT ) : RelativeLayout(context, null, 0) {
    protected val host: FlowHost

    val PHOTO: String = "photo"

    val VIDEO: String = "video"

    val AUDIO: String = "audio"

    /**
     * The base init block calls getLayoutId before subclass properties are set, so it must return
     * a constant. The cast throws if the context does not implement FlowHost.
     */
    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        host = context as FlowHost
    }

    abstract fun configure()

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getComponentWithValue(): CompT

    abstract fun isReadyToSubmit(): Boolean

    abstract fun setValue(value: String)

    abstract fun isFieldValidClientSide(): ValidationError

    abstract fun doesComponentNeedToBeSubmitted(): Boolean

    /**
     * The dialog is not cancelable and counts from 0 to 100. For example, type "photo" gives the
     * message "Uploading photo, please wait...".
     */
    protected fun createPhotoVideoUploadProgressDialog(context: Context, type: String): ProgressDialog {
        val pDialog = ProgressDialog(context)
        pDialog.max = 100
        pDialog.setMessage("Uploading " + type + ", please wait...")
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pDialog.progress = 0
        pDialog.setCancelable(false)

        return pDialog

    }
}
