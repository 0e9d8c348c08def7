package com.evsara.sgcorex.model.rating;

import com.evsara.sgcorex.model.IdObject;
import com.evsara.sgcorex.model.identity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReputationStatementContainer implements Serializable {

  final String scenario;
  /**
   * Set when the object is created, not when it is sent.
   */
  final Date timestamp = new Date();
  /**
   * Holds the caller's list itself, not a copy. Later changes to that list show up here, and
   * adding fails if the list is unmodifiable.
   */
  final List<ReputationStatement<?>> statements;
  /**
   * Every constructor sets this to null.
   */
  final Integer id;
  IdObject<User> submitter;

  /**
   * Prepares this container with a ReputationStatement.
   *
   * @param rating A new rating
   */
  public void addRating(ReputationStatement<?> rating) {
    statements.add(rating);
  }

  /**
   * Prepares this container with a list of ReputationStatements.
   *
   * @param ratings ratings to add to the submission
   */
  public void addRatings(List<ReputationStatement<?>> ratings) {
    statements.addAll(ratings);
  }

  /**
   * Create a Container for reputation statements with an empty list of ReputationStatements.
   *
   * @param scenario scenario in which this container will be submitted
   * @param submitter user making this submission
   */
  ReputationStatementContainer(String scenario, User submitter) {
    this(scenario, new ArrayList<ReputationStatement<?>>(), submitter);
  }

  /**
   * Create a Container for reputation statements with an empty list of ReputationStatements.
   *
   * @param scenario scenario in which this container will be submitted
   * @param submitterId ID of the user making this submission
   */
  ReputationStatementContainer(String scenario, int submitterId) {
    this(scenario, new ArrayList<ReputationStatement<?>>(), submitterId);
  }

  ReputationStatementContainer(String scenario, List<ReputationStatement<?>> statements, User submitter) {
    this.scenario = scenario;
    this.statements = statements;
    this.id = null;
    // A null submitter leaves the field null instead of wrapping it.
    if (submitter != null) {
      this.submitter = new IdObject<>(submitter);
    }
  }

  ReputationStatementContainer(String scenario, List<ReputationStatement<?>> statements, int submitterId) {
    this.scenario = scenario;
    this.statements = statements;
    this.id = null;
    // Always wraps the id, so an unset id of -1 is still sent as a submitter.
    this.submitter = new IdObject<>(submitterId);
  }

  public IdObject<User> getSubmitter() { return submitter; }
}
