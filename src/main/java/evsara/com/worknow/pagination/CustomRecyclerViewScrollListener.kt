package evsara.com.worknow.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Scroll listener for a paginated RecyclerView that drives loading through the callbacks of this class.
 *
 * If a SwipeRefreshLayout is supplied, it is enabled only while the RecyclerView is scrolled fully to the top,
 * so pulling down on the list does not always trigger a refresh.
 * More items are requested once the scrolled share of the list reaches the threshold given by
 * percentageThresholdForLoadingMoreItems, unless loading is in progress or the last page was reached.
 */
abstract class CustomRecyclerViewScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Direction value for canScrollVertically meaning toward the top of the list.
     */
    val DIRECTION_UP = -1

    abstract fun getLayoutManager(): LinearLayoutManager?

    abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun percentageThresholdForLoadingMoreItems() : Int

    abstract fun getSwipeToRefreshLayout(): SwipeRefreshLayout?


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        // Refresh is allowed only at the very top. This runs before the loading checks, so it also
        // updates while a page loads or after the last page.
        getSwipeToRefreshLayout()?.isEnabled = !recyclerView.canScrollVertically(DIRECTION_UP)

        getLayoutManager()?.apply {

            if(!isLoading() && !isLastPage()) {

                val pixelsScrolledOffTop = this.childCount + this.findFirstVisibleItemPosition()
                // Counts items, not pixels: 5 visible rows starting at position 10 of 20 items
                // give 15/20, or 75 percent.
                val percentageScrolledOffTop = (pixelsScrolledOffTop.toDouble() / this.itemCount.toDouble()) * 100

                if(percentageScrolledOffTop >= percentageThresholdForLoadingMoreItems()) {
                    loadMoreItems()
                }
            }
        }
    }
}
