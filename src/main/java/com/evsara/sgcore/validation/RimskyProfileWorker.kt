/*
 * Returns the profile's worker as stored; it may be null, unlike shift totals.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.model.rimsky.RimskyProfile

internal object RimskyProfileWorker : Function1<RimskyProfile, Worker?> {
  override fun invoke(profile: RimskyProfile): Worker? = profile.worker
}
