/*
 * Defines a time card section that passes every constructor argument straight to
 * RecordsPaginationModelSection, with ItemTimeCard as its content type. The companion holds a set
 * of string constants whose names refer to time card actions such as clock-in and clock-out.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import java.util.Date

class TimeCardSection(
        id: String?,
        item_type: ItemType?,
        section_name: String?,
        start_time: Date?,
        end_time: Date?,
        priority: Int?,
        worker: Worker?,
        content: ItemTimeCard?) : RecordsPaginationModelSection<ItemTimeCard>(
        id,
        item_type,
        section_name,
        start_time,
        end_time,
        priority,
        worker,
        content
) {

    /**
     * Each constant's value is exactly its own name, and nothing in this file reads them.
     */
    companion object {
        const val TIME_CARD_SECTION_NOT_WORKING_THIS_SHIFT: String = "TIME_CARD_SECTION_NOT_WORKING_THIS_SHIFT"
        const val TIME_CARD_SECTION_CLOCK_IN_BUTTON: String = "TIME_CARD_SECTION_CLOCK_IN_BUTTON"
        const val TIME_CARD_SECTION_CLOCK_OUT_BUTTON: String = "TIME_CARD_SECTION_CLOCK_OUT_BUTTON"
        const val TIME_CARD_OUTTER_SECTION_CLICKED: String = "TIME_CARD_OUTTER_SECTION_CLICKED"
        const val TIME_CARD_CATCH_ALL_CASE: String = "TIME_CARD_CATCH_ALL_CASE"
    }

}
