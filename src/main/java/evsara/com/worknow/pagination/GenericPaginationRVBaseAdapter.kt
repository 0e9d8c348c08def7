/*
 * Base for a paginated RecyclerView adapter that keeps its rows in dataSource and treats the last
 * element as a loading footer while isFooterAdded is true. getItemViewType tags that last row with
 * FOOTER and every other row with its own position. onCreateViewHolder and onBindViewHolder branch
 * on that tag, either to the subclass's item hooks or to the custom or default footer. Subclasses
 * implement addFooter, and removeFooter undoes it by dropping the last element, so the footer has
 * to stay at the end of dataSource.
 */
package evsara.com.worknow.pagination

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import evsara.com.worknow.R

/**
 * Generic skeleton of a paginated RecyclerView adapter.
 * Creating and binding the item and custom footer view holders is the responsibility of a subclass.
 */
abstract class GenericPaginationRVBaseAdapter<T>(
    val context: Context,
    var dataSource: MutableList<T>,
    private val hasCustomFooter: Boolean = false,
    val hasMultipleItemViewTypes: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Negative, so it can never match a real position, which is always zero or more.
     */
    private val FOOTER = -1

    var isFooterAdded = false

    inner class defaultHolder(itemView: ViewGroup) : RecyclerView.ViewHolder(itemView)

    inner class footerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * With five elements and a footer added, position 4 yields FOOTER and positions 0 to 3
         * yield 0 to 3. The view type that reaches onCreateViewHolder is therefore the row's own
         * position.
         */
        return if (position == (dataSource.size - 1) && isFooterAdded) FOOTER else position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewPosition: Int): RecyclerView.ViewHolder {
        return if (viewPosition == FOOTER) {
            if (hasCustomFooter) {
                createCustomFooterViewHolder(parent)
            } else {
                createDefaultFooterViewHolder(parent)
            }
        }
        else {
            if (hasMultipleItemViewTypes) {
                // viewPosition here is the row position from getItemViewType, which the subclass
                // can use to choose a layout.
                createMultipleItemsViewHolder(parent, viewPosition)
            }
            else {
                createSingleItemViewHolder(parent)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == FOOTER) {
            bindFooterViewHolder(viewHolder)
        }
        else {
            bindItemViewHolder(viewHolder, position)
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    fun add(item: T) {
        dataSource.add(item)
        notifyItemInserted(dataSource.size - 1)
    }

    fun getItem(position: Int): T {
        return dataSource[position]
    }

    abstract fun addFooter()

    fun removeFooter() {
        if (isFooterAdded) {

            isFooterAdded = false
            val position = dataSource.size - 1
            val data = getItem(position)

            // The last element is removed and the removal is notified only when it is non-null.
            // Either way, isFooterAdded was already cleared above.
            data?.apply {
                dataSource.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    abstract fun createCustomFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun createMultipleItemsViewHolder(parent: ViewGroup, viewPosition: Int): RecyclerView.ViewHolder

    abstract fun createSingleItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)

    abstract fun bindFooterViewHolder(viewHolder: RecyclerView.ViewHolder)

    private fun createDefaultFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val viewItem = inflater.inflate(R.layout.item_loading_progress, parent, false)
        return footerHolder(viewItem)
    }
}
