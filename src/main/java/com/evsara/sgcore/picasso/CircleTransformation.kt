/*
 * Picasso runs transform on each loaded bitmap and caches the result under key. The key carries
 * the border color and width, so bordered and plain circles are cached apart.
 */
package com.evsara.sgcore.picasso

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import com.squareup.picasso.Transformation

/**
 * Crops the image to a centered circle, with an optional border of the given color and width.
 */
class CircleTransformation(context: Context?, @ColorInt private val borderColor: Int, @DimenRes borderWidthRes: Int) : Transformation {

    constructor() : this(null, Color.TRANSPARENT, 0)

    /**
     * The width is 0 when there is no context or no dimension resource, and a width of 0 turns the
     * border off.
     */
    private val borderWidth = if (context == null || borderWidthRes == 0) 0f else context.resources.getDimension(borderWidthRes)

    override fun key(): String = "circle($borderColor,$borderWidth)"

    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val config = source.config ?: Bitmap.Config.ARGB_8888
        // This cuts out the centered square. For example, a 300x200 source gives size 200 with
        // offsets x 50 and y 0.
        val squared = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // Picasso requires the source to be recycled whenever a new bitmap is returned.
        // createBitmap can hand back source itself, and in that case source is recycled at the end
        // as squared.
        if (squared != source) {
            source.recycle()
        }

        val result = Bitmap.createBitmap(size, size, config)
        val canvas = Canvas(result)
        val radius = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawCircle(radius, radius, radius, paint)
        if (borderWidth > 0) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG)
            border.style = Paint.Style.STROKE
            border.strokeWidth = borderWidth
            border.color = borderColor
            // A stroke straddles its path, so the radius is pulled in by half the width. With size
            // 200 and width 8, the circle is drawn at 96 and the stroke spans 92 to 100.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2, border)
        }
        squared.recycle()
        return result
    }
}
