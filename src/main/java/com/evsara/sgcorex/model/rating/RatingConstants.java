/*
 * Holds the scenario, rating type, subject, context and attribute strings that the rating classes
 * and the factory put into reputation statements and their containers.
 */
package com.evsara.sgcorex.model.rating;

import com.evsara.sgcorex.model.identity.User;

/**
 * Constants used to build reputation statements and their containers.
 */
public class RatingConstants {

  static final String SCENARIO_WORKER_APP = "after Event prompt in mobile app";
  static final String SCENARIO_CLIENT_APP = "client feedback from business";
  static final String SCENARIO_FAVORITING = "all-star submission during event in mobile app";
  static final String SCENARIO_BLACKLISTING = "fire submission during event in mobile app";

  public static final String RATING_TYPE_5_STAR = "FiveStarRating";
  public static final String RATING_TYPE_TEXT = "TextRating";
  static final String RATING_TYPE_FAVORITE_ENTRY = "FavoriteEntry";
  static final String RATING_TYPE_WORKER_BLACKLIST = "BlacklistEntry";

  /**
   * Passed as the submitter by factory methods; the container leaves its submitter field unset
   * when it is given null.
   */
  static final User NULL_SUBMITTER = null;
  static final String SUBJECT_TYPE_WORKER = "worker";
  public static final String SUBJECT_TYPE_EVENT = "event";

  /**
   * These aliases share values: the event context type is "event", the staff attribute is "staff",
   * and the generic attribute is "generic".
   */
  public static final String CONTEXT_TYPE_EVENT = SUBJECT_TYPE_EVENT;

  public static final String SUBJECT_CLIENT_RATING_SPECIALISTS = "staff";

  public static final String GENERIC = "generic";
  public static final String ATTRIBUTE_STAFF = SUBJECT_CLIENT_RATING_SPECIALISTS;
  public static final String GENERIC_ATTRIBUTE = GENERIC;


}
