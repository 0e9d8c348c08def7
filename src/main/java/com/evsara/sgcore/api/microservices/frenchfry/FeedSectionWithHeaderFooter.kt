/*
 * Pairs one paginated feed section with flags for adding a header or footer.
 */
package com.evsara.sgcore.api.microservices.frenchfry

data class FeedSectionWithHeaderFooter(
    var headerNeedsToBeAdded: Boolean = false,
    var sectionModel: RecordsPaginationModelSection<Any>? = null,
    var footerNeedsToBeAdded: Boolean = false
)
