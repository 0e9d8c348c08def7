/*
 * Returns the worker's nameFirst value unchanged; it may be null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Worker

internal object RimskyProfileWorkerNameFirst : Function1<Worker, String?> {
  override fun invoke(worker: Worker): String? = worker.nameFirst
}
