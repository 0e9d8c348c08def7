/*
 * Builds a free-text rating of an event, using the event id as both subject and context and always
 * rating the staff attribute.
 */
package com.evsara.sgcorex.model.rating;

public class EventTextRating extends ReputationStatement<String> {

  public EventTextRating(int eventId, String text) {
    final ReputationStatementData.Subject subject =
        new ReputationStatementData.Subject(eventId, RatingConstants.SUBJECT_TYPE_EVENT, RatingConstants.ATTRIBUTE_STAFF);
    final ReputationStatementData.Context context =
        new ReputationStatementData.Context(eventId, RatingConstants.CONTEXT_TYPE_EVENT);
    setData(RatingConstants.RATING_TYPE_TEXT, new ReputationStatementData<>(subject, context, text));
  }
}
