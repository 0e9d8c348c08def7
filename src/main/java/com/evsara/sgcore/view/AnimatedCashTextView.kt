/*
 * Shows a dollar amount that counts from its previous target to a new one. It runs a one-second
 * linear animator over precomputed steps and rewrites the text as a whole number on each frame.
 */
package com.evsara.sgcore.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

class AnimatedCashTextView : SGTextView {
    var mValue: Float = 0f
    /**
     * Fraction of the difference added per step. Step 25 of the 26 reaches 25 × 0.04 = 1.0, so a
     * move from 0 to 100 runs 0, 4, 8 … 100.
     */
    val increaseRate = 0.04f
    private var currentAnimator: ValueAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun animateValue(value: Float) {
        val difference = value - mValue
        // Evenly spaced steps from the current value up to the target value
        val values = Array(26) { i -> mValue + i * increaseRate * difference }
        currentAnimator?.cancel()
        val valueAnimator = ValueAnimator.ofFloat(*values.toFloatArray())
        valueAnimator.duration = 1000
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener {
            val animatedValue = valueAnimator.animatedValue
            val newText = String.format("%.0f", animatedValue)
            this@AnimatedCashTextView.text = "$$newText"
        }

        currentAnimator = valueAnimator
        valueAnimator.start()
        // Stored as soon as the animation starts, so a call made mid-animation begins from this
        // target, not from the number on screen.
        this.mValue = value
    }
}
