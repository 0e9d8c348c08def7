package com.evsara.sgcore.view.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.evsara.sgcore.R

/** The brand colors a button or banner can take. */
enum class BrandColor(@ColorRes val colorId: Int) {
    ORANGE(R.color.brand_new_orange),
    CERULEAN(R.color.cerulean),
    GRAY(R.color.brand_medium_gray),
    BLUE(R.color.brand_blue),
    RED(R.color.brand_warning_red),
    GREEN(R.color.brand_evsara_green)
}

/** FILLED: white text on the color; STROKE: colored text and outline; TEXT_ONLY: colored text. */
enum class FillStyle { FILLED, STROKE, TEXT_ONLY }

fun TextView.applyButtonStyle(color: BrandColor, fillStyle: FillStyle) {
    val colorInt = ContextCompat.getColor(context, color.colorId)
    background = if (fillStyle == FillStyle.TEXT_ONLY) null else GradientDrawable().apply {
        cornerRadius = Views.dpToPx(4, context)
        if (fillStyle == FillStyle.FILLED) setColor(colorInt) else setStroke(Views.dpToPx(1, context).toInt(), colorInt)
    }
    setTextColor(if (fillStyle == FillStyle.FILLED) Color.WHITE else colorInt)
}

/** Runs the action on a snapshot of the children, so the action may remove them. */
fun ViewGroup.forEachChild(action: (View) -> Unit) {
    (0 until childCount).map { getChildAt(it) }.forEach(action)
}
