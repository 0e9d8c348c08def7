package com.evsara.sgcorex.model.rating;

import com.evsara.sgcorex.model.Event;
import com.evsara.sgcorex.model.identity.Client;
import com.evsara.sgcorex.model.identity.Worker;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a convenient mechanism for clients to create well-formed
 * ReputationStatementContainers.
 */
public class ReputationStatementFactory {

  /**
   * Create a container holding the given ratings.
   *
   * @return A container for a Worker's Reputation Statement about an Event
   */
  public static ReputationStatementContainer makeWorkerFeedbackForShift(List<ReputationStatement<?>> ratings) {
    // Uses the caller's list as is, so it must be modifiable for addRating to work. No submitter
    // is set.
    return new ReputationStatementContainer(
        RatingConstants.SCENARIO_WORKER_APP, ratings, RatingConstants.NULL_SUBMITTER);
  }

  public static ReputationStatementContainer makeWorkerFeedbackForShift() {
    // Starts from a new, modifiable, empty list, so ratings can be added afterwards. No submitter
    // is set.
    return new ReputationStatementContainer(
        RatingConstants.SCENARIO_WORKER_APP, new ArrayList<ReputationStatement<?>>(), RatingConstants.NULL_SUBMITTER);
  }

  /**
   * Create a ReputationStatementContainer for the rating being made from within the mobile app.
   * The rating will be empty, you must add ratings yourself.
   * The submitter will be null.
   *
   * @return An empty container for a Client's Reputation Statement about an Event
   */
  public static ReputationStatementContainer makeClientFeedbackForEvent() {
    // The submitter stays null because NULL_SUBMITTER goes through the User constructor.
    return new ReputationStatementContainer(
        RatingConstants.SCENARIO_CLIENT_APP, new ArrayList<ReputationStatement<?>>(), RatingConstants.NULL_SUBMITTER);
  }

  /**
   * Create a Favoriting of a worker for an event (add and remove).
   */
  public static ReputationStatementContainer makeClientFavoritingWorkerEvent(
      boolean add, Client client, Worker worker, Event event) {

    // A null client leaves the submitter null, but a null worker or event throws on the next line.
    ReputationStatementContainer body = new ReputationStatementContainer(
        RatingConstants.SCENARIO_FAVORITING, client);
    // A worker whose id is unset is sent as worker -1.
    body.addRating(FavoriteOrBlacklistEntry.makeFavorite(add, worker.getId(), event.getId()));
    return body;
  }

  public static ReputationStatementContainer makeClientFavoritingWorkerEvent(
      boolean add, int clientId, int workerId, int eventId) {

    // The int overload always sets a submitter, even for id -1.
    ReputationStatementContainer body = new ReputationStatementContainer(
        RatingConstants.SCENARIO_FAVORITING, clientId);
    body.addRating(FavoriteOrBlacklistEntry.makeFavorite(add, workerId, eventId));
    return body;
  }

  /**
   * Create a Blacklisting of a worker for an event
   */
  public static ReputationStatementContainer makeClientBlacklistingWorkerEvent(
      Client client, Worker worker, Event event, String reason) {
    ReputationStatementContainer body = new ReputationStatementContainer(
        RatingConstants.SCENARIO_BLACKLISTING, client);
    // The same rules apply as for favoriting: a null worker or event throws here.
    body.addRating(FavoriteOrBlacklistEntry.makeWorkerBlacklist(worker.getId(), event.getId(), reason));
    return body;
  }

  public static ReputationStatementContainer makeClientBlacklistingWorkerEvent(
      int clientId, int workerId, int eventId, String reason) {
    // This container holds exactly one statement unless more are added.
    ReputationStatementContainer body = new ReputationStatementContainer(
        RatingConstants.SCENARIO_BLACKLISTING, clientId);
    body.addRating(FavoriteOrBlacklistEntry.makeWorkerBlacklist(workerId, eventId, reason));
    return body;
  }
}
