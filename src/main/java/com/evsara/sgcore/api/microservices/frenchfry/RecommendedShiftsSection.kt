/*
 * Binds the generic feed section to suggested-shift content, passing every field unchanged to the
 * base constructor; ItemType.suggested_shift maps to this class when deserializing.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import java.util.Date

class RecommendedShiftsSection(
    id: String?,
    item_type: ItemType?,
    section_name: String?,
    start_time: Date?,
    end_time: Date?,
    priority: Int?,
    worker: Worker?,
    content: ItemSuggestedShift?
) : RecordsPaginationModelSection<ItemSuggestedShift>(
    id,
    item_type,
    section_name,
    start_time,
    end_time,
    priority,
    worker,
    content
)
