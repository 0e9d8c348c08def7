/*
 * Returns the profile's location unchanged; the nullable result means callers must handle absence.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location
import com.evsara.sgcorex.model.rimsky.RimskyProfile

internal object RimskyProfileLocation : Function1<RimskyProfile, Location?> {
  override fun invoke(profile: RimskyProfile): Location? = profile.location
}
