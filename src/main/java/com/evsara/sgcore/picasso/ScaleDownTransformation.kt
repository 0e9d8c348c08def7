/*
 * Picasso transformation that resizes a bitmap so its longer side equals maxSizePx, keeping the
 * aspect ratio.
 */
package com.evsara.sgcore.picasso

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

class ScaleDownTransformation(val maxSizePx: Int = DEFAULT_IMAGE_MAX_SIZE_PX) : Transformation {

    override fun key(): String {
        return "ScaleDownTo" + maxSizePx
    }

    override fun transform(source: Bitmap): Bitmap {
        // For a 3000x2000 source and 1500, the ratio is 0.5, giving 1500x1000; smaller images are
        // enlarged the same way.
        val scaledRatio = maxSizePx.toDouble() / if (source.width > source.height) source.width else source.height
        val result = Bitmap.createScaledBitmap(source, (source.width * scaledRatio).toInt(), (source.height * scaledRatio).toInt(), false)

        if (source != result) {
            source.recycle()
        }

        return result
    }

}
