package com.evsara.sgcore.api.microservices.jobs

import java.util.ArrayList

/**
 * Response model for Opportunities API.
 *
 * @property opportunities                               {@link ArrayList} of {@link JobOpportunity}
 * @property after                                       {@link PaginationAfter} used for pagination
 */
data class OpportunitiesRoot(var opportunities: ArrayList<JobOpportunity>? = null, var after: PaginationAfter? = null)
