/*
 * Receives an upload's progress, then its resulting url or failure.
 */
package com.evsara.lightbulb

interface PhotoRequesterCallback {
	fun onSuccess(url: String)
	fun onProgress(completed: Long, total: Long)
	fun onError()
}
