/*
 * Holds a flag stating that an order allows only one position.
 */
package com.evsara.sgcorex.model.order

object MDOrderConstants {
	const val ONLY_ONE_POSITION_ALLOWED = true

	fun assertOnlyOnePositionAllowed() {
	}
}
