/*
 * Builds the reputation statements for a worked shift. It always includes a five-star rating
 * tagged "generic" and adds a text rating only when feedback has content.
 */
package evsara.com.worknow.util

import com.evsara.sgcorex.model.rating.EventFiveStarRating
import com.evsara.sgcorex.model.rating.EventTextRating
import com.evsara.sgcorex.model.rating.ReputationStatement

import org.apache.commons.lang3.StringUtils

class ShiftUtils {
  companion object {
    fun getWorkedShiftRatings(
      eventId: Int,
      rating: Int,
      feedback: String
    ): List<ReputationStatement<*>> {
      val ratings = ArrayList<ReputationStatement<*>>()
      ratings.add(EventFiveStarRating(eventId, rating, "generic"))
      // Empty or whitespace-only feedback adds no text rating.
      if (StringUtils.isNotBlank(feedback)) {
        ratings.add(EventTextRating(eventId, feedback))
      }
      return ratings
    }
  }
}
