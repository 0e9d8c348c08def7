/*
 * Gives every RecyclerView item the same fixed insets on each side, taken either as raw pixels or
 * from dimension resources.
 */
package evsara.com.worknow.findjobs

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Offsets are in pixels and are used unchanged for every item position.
 */
class JobsItemOffsetDecoration(private val itemLeftOffset: Int,
                           private val itemTopOffset: Int,
                           private val itemRightOffset: Int,
                           private val itemBottomOffset: Int) : RecyclerView.ItemDecoration() {

    //secondary constructor taking dimension resource ids, an id of 0 means no offset
    constructor(context: Context,
                @DimenRes itemLeftOffsetId: Int,
                @DimenRes itemTopOffsetId: Int,
                @DimenRes itemRightOffsetId: Int,
                @DimenRes itemBottomOffsetId: Int) :
            this(if (itemLeftOffsetId == 0) 0 else context.resources.getDimensionPixelSize(itemLeftOffsetId),
                if (itemTopOffsetId == 0) 0 else context.resources.getDimensionPixelSize(itemTopOffsetId),
                if (itemRightOffsetId == 0) 0 else context.resources.getDimensionPixelSize(itemRightOffsetId),
                if (itemBottomOffsetId == 0) 0 else context.resources.getDimensionPixelSize(itemBottomOffsetId))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // super zeroes outRect, which is then overwritten. Insets of neighbouring items add up, so
        // a top of 8 and a bottom of 8 leave 16 pixels between two items in a vertical list.
        outRect.set(itemLeftOffset, itemTopOffset, itemRightOffset, itemBottomOffset)
    }
}
