package com.evsara.sgcore.api.microservices.frenchfry

/**
 * This class represents an unknown section Description
 */
class UnknownSection(item_type: ItemType?,
                     section_name: String?): RecordsPaginationModelSection<Any>(
        "",
        item_type,
        section_name,
        null,
        null,
        null
)
