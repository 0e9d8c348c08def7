package com.evsara.sgcorex.model.identity;

import androidx.annotation.StringDef;
import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.Identifiable;
import com.evsara.sgcorex.model.Location;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Models a generic user.
 */
public abstract class User implements Identifiable, Serializable {

  /** Denotes a user of the "admin" user type. */
  public static final String USER_TYPE_ADMIN = "ADMIN";

  /** Denotes a user of the "client" user type. */
  public static final String USER_TYPE_CLIENT = "CLIENT";

  /** Denotes a user of the "worker" user type. */
  public static final String USER_TYPE_WORKER = "WORKER";

  /** One of the user types above. */
  @Retention(RetentionPolicy.SOURCE)
  @StringDef({USER_TYPE_ADMIN, USER_TYPE_CLIENT, USER_TYPE_WORKER})
  public @interface UserType {}

  protected Integer id;

  protected String mail;

  @SerializedName("name_first")
  protected String nameFirst;

  @SerializedName("name_last")
  protected String nameLast;

  protected String gender;
  protected String phone;

  @SerializedName("contact_location")
  private Location contactLocation;
  
  /**
   * Returns the identifier of this user.
   *
   * @return the identifier of this user, or -1 if it is not set
   */
  @Override
  public int getId() {
    // An unset id reads as -1, so callers comparing ids must not treat -1 as a real user.
    return id != null ? id : -1;
  }

  /**
   * @return the e-mail address of this user
   */
  public String getEmail() {
    // Never returns null; a missing address comes back as an empty string.
    return mail != null ? mail : "";
  }

  public String getPhone() { return phone != null ? phone : ""; }

  /**
   * Returns the user's full name, in "first name last name" format
   *
   * @return the full name
   */
  public String getFullName() {
    // A full name needs both parts: first "Ann" with last null gives "", not "Ann".
    if (nameFirst != null && nameLast != null) {
      return String.format("%s %s", nameFirst, nameLast);
    } else {
      return "";
    }
  }

  /**
   * @return the user's first name
   */
  public String getNameFirst() {
    return nameFirst;
  }

  /**
   * @return the user's last name
   */
  public String getNameLast() {
    return nameLast;
  }

  public Location getContactLocation() { return contactLocation; }
  public void setContactLocation(Location contactLocation) { this.contactLocation = contactLocation; }
  public String getGender() { return gender; }

  /**
   * Null when no contact location is set, so callers must check before using the city or the
   * postal code.
   */
  public String getCity() {
    return contactLocation == null ? null : contactLocation.getCity();
  }

  public String getZip() {
    return contactLocation == null ? null : contactLocation.getPostalCode();
  }
}
