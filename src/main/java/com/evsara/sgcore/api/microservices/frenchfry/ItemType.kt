package com.evsara.sgcore.api.microservices.frenchfry

/**
 * Type of the Feed Section object. This must exactly match the item_type field in the JSON
 * structure
 */
enum class ItemType(val clazz: Class<out RecordsPaginationModelSection<*>>) {
    /**
     * Names must match item_type in the JSON exactly. Declaration order is the feed's section
     * order, because sections compare by ordinal.
     */
    clock_in_reminder(TimeCardSection::class.java),
    clock_out_reminder(TimeCardSection::class.java),
    suggested_shift(RecommendedShiftsSection::class.java),
    UNKNOWN(UnknownSection::class.java);

    companion object {
        /**
         * For example, "clock_in_reminder,clock_out_reminder,suggested_shift", with UNKNOWN left
         * out.
         */
        val supportedItemTypesAsCommaDelimitedString: String
            get() = values().filter { it.name != UNKNOWN.name }.joinToString(",")
    }
}
