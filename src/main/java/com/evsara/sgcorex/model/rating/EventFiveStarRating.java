/*
 * Builds a five-star rating of an event, using the event id as both subject and context; the
 * attribute names which aspect of the event the stars score.
 */
package com.evsara.sgcorex.model.rating;

public class EventFiveStarRating extends ReputationStatement<Integer> {

  public EventFiveStarRating(int eventId, int stars, String attribute) {
    final ReputationStatementData.Subject subject =
        new ReputationStatementData.Subject(eventId, RatingConstants.SUBJECT_TYPE_EVENT, attribute);
    final ReputationStatementData.Context context =
        new ReputationStatementData.Context(eventId, RatingConstants.CONTEXT_TYPE_EVENT);
    setData(RatingConstants.RATING_TYPE_5_STAR, new ReputationStatementData<>(subject, context, stars));
  }
}
