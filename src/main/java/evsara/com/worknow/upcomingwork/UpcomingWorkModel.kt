/*
 * Pairs one list item with the integer view type the adapter uses.
 */
package evsara.com.worknow.upcomingwork

data class UpcomingWorkModel<T>(
    val item: T,
    val itemType: Int
)
