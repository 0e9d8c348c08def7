/*
 * Base for rating statements: subclass constructors call setData once with a type string and a
 * payload, which tests read back through package-private getters.
 */
package com.evsara.sgcorex.model.rating;

import com.google.common.annotations.VisibleForTesting;

public abstract class ReputationStatement<Val> {
  private String type;
  private ReputationStatementData<Val> data;

  protected final void setData(String type, ReputationStatementData<Val> data) {
    this.type = type;
    this.data = data;
  }

  @VisibleForTesting
  String getType() {
    return type;
  }

  @VisibleForTesting
  ReputationStatementData<Val> getData() {
    return data;
  }
}
