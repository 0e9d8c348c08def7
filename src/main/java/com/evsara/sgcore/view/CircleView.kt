/*
 * Fills a circle centred in the view with a colour taken from a colour resource id. The id comes
 * from the baseColor attribute or from code, and defaults to transparent.
 */
package com.evsara.sgcore.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.evsara.sgcore.R
import timber.log.Timber

class CircleView : View {

    /**
     * Holds a colour resource id, not a colour value; onDraw resolves it on every draw.
     */
    private var baseColor: Int = DEFAULT_BASE_COLOR

    /**
     * Reads no attributes, so the colour stays transparent until setBaseColor is called.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleView, defStyle, 0)

        try {
            this.baseColor = a.getResourceId(R.styleable.CircleView_baseColor, DEFAULT_BASE_COLOR)

        } catch (e: Exception) {
            Timber.d(TAG, "Exception getting overlayColor for this attribute.")
        } finally {
            a.recycle()
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2
        val centerY = height / 2
        val paint = Paint()


        paint.color = ContextCompat.getColor(context, baseColor)
        // The radius is half the height, so the circle touches the top and bottom edges; a 200×100
        // view gets radius 50.
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), centerY.toFloat(), paint)

    }

    // region Setters
    fun setBaseColor(newColor: Int?) {
        // Null falls back to transparent, and invalidate schedules a redraw with the new colour.
        baseColor = newColor ?: DEFAULT_BASE_COLOR
        invalidate()
    }

    companion object {
        private val TAG = CircleView::class.java.simpleName
        private val DEFAULT_BASE_COLOR = android.R.color.transparent
    }
    // endregion

}
