/*
 * Shows a header with a label and a value over a description that a tap on the header slides open
 * or shut. Expanding measures the description at the card's inner width and grows its height from
 * 1 to that size. Collapsing shrinks it to 0 and then hides it. The card listens to its own
 * animators: their start rotates the arrow icon, and a running flag makes taps wait until the
 * animation ends.
 */
package com.evsara.sgcore.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evsara.sgcore.R
import com.evsara.sgcore.util.kotlin.makeBetter

open class LabeledExpandableCard : LinearLayout, Animator.AnimatorListener {
    private val ANIMATION_DURATION_MS = 300L
    /**
     * True from the start of a height animation until its end or cancel; header taps are ignored
     * during that time.
     */
    private var isAnimationRunning: Boolean = false
    private var isExpanded: Boolean = false
    private lateinit var topLayout: LinearLayout

    private lateinit var mLabel: SGTextView
    private lateinit var mValue: SGTextView
    private lateinit var mExpandIcon: ImageView
    private lateinit var mDescription: SGTextView

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(attrs)
    }

    fun setLabel(label: String) {
        mLabel.text = label
    }

    fun setValue(value: String) {
        mValue.text = value
    }

    fun setDescription(description: String) {
        mDescription.text = description
    }

    /**
     * Children are looked up before attributes are applied, since the attribute values are written
     * straight into them.
     */
    private fun initialize(attrs: AttributeSet?) {
        val layoutInflater = LayoutInflater.from(context).makeBetter()
        val view = layoutInflater.inflate<View>(R.layout.labeled_expandable_card_layout, this)

        topLayout = view.findViewById(R.id.labeled_expandable_card_layout_top)

        mValue = view.findViewById(R.id.value_txt)
        mLabel = view.findViewById(R.id.label_txt)
        mDescription = view.findViewById(R.id.description_txt)
        mExpandIcon = view.findViewById(R.id.expand_icon)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.LabeledExpandableCard)
            try {
                val label = a.getText(R.styleable.LabeledExpandableCard_headerLabel)
                val value = a.getText(R.styleable.LabeledExpandableCard_headerValue)
                val description = a.getText(R.styleable.LabeledExpandableCard_expandableDescription)

                // A card that starts expanded shows its description and turned icon at once, with
                // no animation.
                isExpanded = a.getBoolean(R.styleable.LabeledExpandableCard_startExpanded, false)

                mLabel.text = label
                mValue.text = value
                mDescription.text = description

                if (isExpanded) {
                    mDescription.visibility = View.VISIBLE
                    mExpandIcon.rotation = 180f
                }
            } finally {
                a.recycle()
            }
            val headerView = view.findViewById<RelativeLayout>(R.id.header_view)
            // The toggle listener is attached only when attributes are present.
            headerView.setOnClickListener {
                if (isAnimationRunning) return@setOnClickListener
                if (isExpanded) {
                    collapse()
                } else {
                    expand()
                }
            }
        }
        addView(view)
    }

    private fun expand() {
        isExpanded = true

        // Usable width for the description; a 400 px card with 16 px padding on each side of the
        // top layout gives 368.
        val width = width - (topLayout.paddingLeft + topLayout.paddingRight)

        mDescription.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED))

        val targetHeight = mDescription.measuredHeight

        // Shrunk to 1 px before it becomes visible, so it does not appear at full height before
        // the first animation frame.
        mDescription.layoutParams.height = 1
        mDescription.visibility = View.VISIBLE

        // Once the animation finishes, the height stays fixed at the measured value instead of
        // going back to a wrap setting.
        val animator = ValueAnimator.ofInt(1, targetHeight)
        animator.addUpdateListener { valueAnimator ->
            val height = valueAnimator.animatedValue as Int
            mDescription.layoutParams.height = height
            mDescription.requestLayout()
        }
        animator.duration = ANIMATION_DURATION_MS
        animator.addListener(this)
        animator.start()
    }

    private fun collapse() {
        isExpanded = false
        // Starts from the height measured at the last layout pass, so the shrink begins at the
        // size currently shown.
        val animator = ValueAnimator.ofInt(mDescription.measuredHeight, 0)
        animator.addUpdateListener { valueAnimator ->
            val height = valueAnimator.animatedValue as Int
            mDescription.layoutParams.height = height
            mDescription.requestLayout()
            if (height == 0) {
                mDescription.visibility = View.GONE
            }
        }
        animator.duration = ANIMATION_DURATION_MS
        animator.addListener(this)
        animator.start()
    }

    override fun onAnimationStart(animator: Animator) {
        isAnimationRunning = true
        // isExpanded has already been flipped by expand or collapse. The icon therefore turns to
        // 180° when opening and back to 0° when closing, in step with the height animation.
        val rotation = if (isExpanded) 180f else 0f
        mExpandIcon.animate()
                .rotation(rotation)
                .setDuration(animator.duration)
                .start()
    }

    override fun onAnimationEnd(animator: Animator) {
        isAnimationRunning = false
    }

    override fun onAnimationCancel(animator: Animator) {
        isAnimationRunning = false
    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
