package com.evsara.sgcorex.model.rating;

/**
 * The chunk of summary data for Reputation about the experience
 */
class ReputationStatementData<Val> {

  /**
   * Fields cannot be reassigned after construction.
   */
  final Subject subject;
  final Context context;
  final Val value;
  final String reason;

  /**
   * Leaves reason null, for statements that carry no explanation.
   */
  public ReputationStatementData(Subject s, Context c, Val val) {
    this.subject = s;
    this.context = c;
    this.value = val;
    this.reason = null;
  }

  /**
   * @param s      the subject being rated
   * @param c      the context of the rating
   * @param val    the value of the statement
   * @param reason A human reason to go along with the statement
   */
  public ReputationStatementData(Subject s, Context c, Val val, String reason) {
    this.subject = s;
    this.context = c;
    this.value = val;
    this.reason = reason;
  }

  /**
   * The person or the thing being rated
   */
  public static class Subject {
    final int id;
    final String type;
    /**
     * The aspect being rated, such as the staff or generic constants.
     */
    final String attribute;

    /**
     * The thing being rated
     *
     * @param id        Subject ID
     * @param type      Subject type
     * @param attribute The attribute in the subject that is being rated
     */
    public Subject(int id, String type, String attribute) {
      this.id = id;
      this.type = type;
      this.attribute = attribute;
    }
  }

  /**
   * The context in which the subject is rated
   */
  public static class Context {
    /**
     * For event ratings this repeats the subject's event id. For worker entries it is the event
     * while the subject is the worker.
     */
    final int id;
    final String type;

    public Context(int id, String type) {
      this.id = id;
      this.type = type;
    }
  }
}
