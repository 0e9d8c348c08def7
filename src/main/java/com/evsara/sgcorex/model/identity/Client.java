/*
 * Models a client user tied to companies; the test constructor creates a client with exactly one
 * company.
 */
package com.evsara.sgcorex.model.identity;

import com.google.common.annotations.VisibleForTesting;
import com.evsara.sgcorex.model.Company;

import java.util.ArrayList;
import java.util.List;

public class Client extends User {

  private List<Company> companies;

  @VisibleForTesting
  public Client(int userId, int companyId) {
    this.id = userId;

    Company company = new Company();
    company.id = companyId;

    companies = new ArrayList<>(1);
    companies.add(company);
  }

  public List<Company> getCompanies() {
    return companies; }

  /**
   * Returns the first company with a matching id, or null when none matches or no list is set.
   */
  public Company getCompanyById(int id) {
    if (companies != null) {
      for (Company c : companies) {
        if (id == c.getId()) {
          return c;
        }
      }
    }
    return null;
  }
}
