/*
 * Display-only widget that uses Picasso to load the component's defaultValue as an image URL into
 * its ImageView. It always reports ready and valid, returns its component unchanged and is never
 * submitted.
 */
package com.evsara.lightbulb.components

import android.content.Context
import android.widget.ImageView

import com.evsara.sgcore.R
import com.evsara.sgcore.lightbulb.ImageComponent
import com.evsara.sgcore.picasso.PicassoUtil
import com.evsara.sgcore.validation.ValidationError

class ImageWidget(context: Context, component: ImageComponent) : ComponentWidget<ImageComponent>(context, component) {

    override fun getLayoutId(): Int {
        return R.layout.component_image
    }

    override fun configure() {
        PicassoUtil.getPicasso(context).load(component.defaultValue).into(findViewById<ImageView>(R.id.component_image_view))
    }

    override fun getComponentWithValue(): ImageComponent {
        return component
    }

    override fun isReadyToSubmit(): Boolean {
        return true
    }

    /**
     * This only changes the displayed image. The component is untouched, so getComponentWithValue
     * still returns the original.
     */
    override fun setValue(value: String) {
        PicassoUtil.getPicasso(context).load(value).into(findViewById<ImageView>(R.id.component_image_view))
    }

    override fun isFieldValidClientSide(): ValidationError {
        return ValidationError.NONE
    }

    override fun doesComponentNeedToBeSubmitted(): Boolean {
        return false
    }
}
