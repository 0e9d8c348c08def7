/*
 * Turns a RetrofitException's error body into a LightbulbApiError with optional title and
 * description. It returns null instead of throwing when there is no error or the body cannot be
 * parsed, and each caught failure is only logged as a warning.
 */
package com.evsara.sgcore.api

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.evsara.sgcore.api.retrofit.RetrofitException
import java.io.EOFException
import java.io.IOException
import timber.log.Timber

data class LightbulbApiError(val title: String?, val description: String?) {

    companion object {
        fun lightbulbApiErrorFrom(error: RetrofitException?): LightbulbApiError? {
            if (error == null) {
                return null
            }
            // Parsing runs on a new RetrofitException built from the argument, not on the argument
            // itself.
            val re = RetrofitException(error)
            var lightbulbApiError: LightbulbApiError? = null
            try {
                // The cast throws ClassCastException if the parsed body is not a
                // LightbulbApiError.
                lightbulbApiError = re.getErrorBodyAs(LightbulbApiError::class.java) as LightbulbApiError
            } catch (ise: IllegalStateException) {
                Timber.w(ise, "ISE while parsing response from RetrofitError for LightbulbApiError")
            } catch (jse: JsonSyntaxException) {
                Timber.w(jse, "JSE while parsing response from RetrofitError for LightbulbApiError")
            } catch (jme: MalformedJsonException) {
                Timber.w(jme, "JME while parsing response from RetrofitError for LightbulbApiError")
            } catch (eofe: EOFException) {
                Timber.w(eofe, "EOFE while parsing response from RetrofitError for LightbulbApiError")
            } catch (cce: ClassCastException) {
                Timber.w(cce, "Cannot cast RimskyError from RetrofitError for LightbulbApiError")
            } catch(re: RuntimeException) {
                Timber.w(re, "Generic RE while attempting to parse a LightbulbApiError from a RetrofitError")
            } catch (e: IOException) {
                Timber.w(e, "IOE while parsing response from RetrofitError for LightbulbApiError")
            }

            return lightbulbApiError
        }
    }


}
