package com.evsara.sgcorex.model.rating;

public class FavoriteOrBlacklistEntry extends ReputationStatement<Boolean> {

  /**
   * Create a FavoriteOrBlacklistEntry, given all its associations and values.
   */
  private FavoriteOrBlacklistEntry(String type, boolean isFavorite, int workerId, int eventId, String reason) {
    // The subject is the worker, rated on the generic attribute; the context is the event.
    ReputationStatementData.Subject subject =
        new ReputationStatementData.Subject(workerId, RatingConstants.SUBJECT_TYPE_WORKER, RatingConstants.GENERIC);
    ReputationStatementData.Context context =
        new ReputationStatementData.Context(eventId, RatingConstants.CONTEXT_TYPE_EVENT);

    // The boolean becomes the statement value. reason is null for favorites.
    setData(type, new ReputationStatementData<>(subject, context, isFavorite, reason));
  }

  /**
   * Creates a rating blacklisting the worker for the event.
   */
  static FavoriteOrBlacklistEntry makeWorkerBlacklist(int workerId, int eventId, String reason) {
    // A blacklist entry always carries the value true together with the given reason.
    return new FavoriteOrBlacklistEntry(RatingConstants.RATING_TYPE_WORKER_BLACKLIST, true, workerId, eventId, reason);
  }

  /**
   * Create favoriting or unfavoriting of a worker for an event (add and remove).
   */
  static FavoriteOrBlacklistEntry makeFavorite(boolean add, int workerId, int eventId) {
      // add true favorites the worker and false unfavorites; both use the same type.
      return new FavoriteOrBlacklistEntry(RatingConstants.RATING_TYPE_FAVORITE_ENTRY, add, workerId, eventId, null);
    }
}
