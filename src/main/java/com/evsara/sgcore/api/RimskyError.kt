/*
 * Parses a RetrofitException's error body into a RimskyError with a title and description. It
 * returns null when there is no error or when parsing fails with one of the caught exceptions. The
 * top-level strings below sit beside it as named error texts.
 */
package com.evsara.sgcore.api

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.evsara.sgcore.api.retrofit.RetrofitException
import java.io.EOFException
import timber.log.Timber

/**
 * The constructor is private, so other code cannot build a RimskyError by a direct call; instances
 * come from parsing in rimskyErrorFrom.
 */
data class RimskyError private constructor(val title: String, val description: String) {

    companion object {
        fun rimskyErrorFrom(error: RetrofitException?): RimskyError? {
            if (error == null) {
                return null
            }
            val re = RetrofitException(error)
            var rimskyError: RimskyError? = null
            // There is no IOException catch here, so an IOException other than
            // MalformedJsonException or EOFException propagates to the caller.
            try {
                rimskyError = re.getErrorBodyAs(RimskyError::class.java) as RimskyError
            } catch (ise: IllegalStateException) {
                Timber.w(ise, "ISE while parsing response from RetrofitError")
            } catch (jse: JsonSyntaxException) {
                Timber.w(jse, "JSE while parsing response from RetrofitError")
            } catch (jme: MalformedJsonException) {
                Timber.w(jme, "JME while parsing response from RetrofitError")
            } catch (eofe: EOFException) {
                Timber.w(eofe, "EOFE while parsing response from RetrofitError")
            } catch (cce: ClassCastException) {
                Timber.w(cce, "Cannot cast RimskyError from RetrofitError")
            } catch(re: RuntimeException) {
                Timber.w(re, "Generic RE while attempting to parse a RimskyError from a RetrofitError")
            }

            return rimskyError
        }
    }

}

/**
 * These are top-level vals, not const, so Java callers reach them through getters on the
 * RimskyErrorKt file class.
 */
val NO_AVAILABLE_SHIFTS_IN_THE_GROUP_ERROR = "No available shifts in group"

val GROUP_INELIGIBLE_FOR_WAITLISTS = "Group ineligible for waitlists"

val LATE_DROP_RESTRICTION_ERROR = "Shift unassignment time restriction"

// cannot drop a shift of a series that is in progress
val SERIES_IN_PROGRESS_DROP_RESTRICTION_ERROR = "Shift series in progress unassignment restriction"

// cannot drop a shift that is already in progress
val SHIFT_IN_PROGRESS_DROP_RESTRICTION_ERROR = "Shift in progress unassignment restriction"
