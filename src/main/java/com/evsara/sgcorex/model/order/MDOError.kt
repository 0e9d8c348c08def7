/*
 * Holds an optional message and the optional field it concerns.
 */
package com.evsara.sgcorex.model.order

data class MDOError(
    val message: String? = null,
    val field: String? = null
)
