package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Street, the last of the four fields that _13 requires to be non-null.
 */
internal object ValidatorForRimskyProfile1_13_4 : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.street
}
