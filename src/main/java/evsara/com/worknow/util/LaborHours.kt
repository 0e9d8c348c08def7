/*
 * Turns an hours-and-minutes pair into a decimal-hours string.
 */
package evsara.com.worknow.util

import java.math.BigDecimal
import java.math.RoundingMode

class LaborHours(val hours: BigDecimal, val minutes: BigDecimal) {

  override fun toString(): String {
    // Minutes become hundredths of an hour, so 7 and 45 give "7.75".
    return hours
      .add(minutes.divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP)).setScale(2).toString()
  }
}
