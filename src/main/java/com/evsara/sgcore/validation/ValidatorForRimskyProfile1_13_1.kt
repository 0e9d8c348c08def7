package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * City, the first of the four address fields that _13 requires to be non-null.
 */
internal object ValidatorForRimskyProfile1_13_1 : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.city
}
