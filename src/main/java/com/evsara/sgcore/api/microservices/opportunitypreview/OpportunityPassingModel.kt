/*
 * Holds the next page link, location search text, coordinates and a paginated opportunity response
 * together; every field defaults to null, so callers set only those they have.
 */
package com.evsara.sgcore.api.microservices.opportunitypreview

import com.evsara.sgcore.api.microservices.pagination.GenericPaginationResponseModel

data class OpportunityPassingModel(
    val opportunityNextPageLink: String? = null,
    val locationSearchString: String? = null,
    val opportunityPreviewLatitude: Double? = null,
    val opportunityPreviewLongitude: Double? = null,
    val responseModel: GenericPaginationResponseModel<RecordsPaginationModelOpportunity>? = null,
)
