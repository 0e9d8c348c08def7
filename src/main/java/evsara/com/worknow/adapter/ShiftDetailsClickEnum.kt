package evsara.com.worknow.adapter

/**
 * Names the tap targets of a shift details card.
 */
enum class ShiftDetailsClickEnum {
    VIEW_ALL_DATES_CLICK,
    VIEW_DETAILS_CLICK,
    DIRECTIONS_CLICK,
    MAP_DETAILS_CLICK
}
