/*
 * Models a worker user as read from JSON, adding birth date, picture, skills, hours, shifts and
 * notification preferences to the base user. Notification ids are stored as a list of id objects
 * and read back either as a cached set or as a freshly built list. Each setter replaces that list
 * and clears the cache, so the next read rebuilds it. The picture URL is turned into a mobile
 * variant by replacing its extension.
 */
package com.evsara.sgcorex.model.identity;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.IdObject;
import com.evsara.sgcorex.model.ReportedShiftOutcome;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.Skill;
import com.evsara.sgcorex.model.TotalHours;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Worker extends User implements Serializable {
  private String dob;

  @SerializedName("cognito_uuid")
  private String cognitoUUID;
  @SerializedName("total_hours")
  private TotalHours mTotalHours;
  private String picture;
  private List<Skill> skills;

  @SerializedName("admin_reported_shift_outcomes")
  private ReportedShiftOutcome mOutcomes;

  /**
   * Transient, so neither Java serialization nor Gson writes it; after deserialization it starts
   * null and is rebuilt on demand.
   */
  private transient ImmutableSet<Integer> mEnabledNotificationIdCache;

  @SerializedName("notifications")
  private List<IdObject> enabledNotificationIds;

  private List<Shift> shifts;

  /**
   * Creates a "stub" of a worker instance that carries only the identifier. Useful to pass
   * around strictly identifying information about a worker.
   *
   * @param worker the worker to stubify
   * @return a stub based on {@code worker}
   */
  public static Worker stub(Worker worker) {
    // Only the id is carried over; a source worker without an id yields a stub with id -1, because
    // getId maps null to -1.
    return new Worker(worker.getId());
  }

  public Worker() {
  }

  public Worker(int workerId) {
    this.id = workerId;
  }

  public void setId(int id) { this.id = id; }

  public String getMail()    { return mail; }
  public void setMail(String m) { mail = m; }

  @Override
  public String getNameFirst() {
    return nameFirst;
  }
  public void setNameFirst(String name) { nameFirst = name; }

  @Override
  public String getNameLast() { return nameLast; }
  public void setNameLast(String name) { nameLast = name; }

  public String getDob() {
    return dob;
  }

  public TotalHours getTotalHours() {
    return mTotalHours;
  }

  public String getPicture() { return picture; }

  public String getMobilePicture() {
    // Null and empty values are returned unchanged rather than gaining a suffix.
    if (Strings.isNullOrEmpty(picture)) {
      return picture;
    }

    // Cuts at the last dot of the file name and appends the suffix, e.g. "pic.png" becomes
    // "pic-mobile.jpg".
    int dot = picture.lastIndexOf('.');
    // The dot only counts when it lies after the last slash, so "a.b/pic" keeps its whole path and
    // becomes "a.b/pic-mobile.jpg"; with neither a dot nor a slash both indexes are -1 and the
    // whole string is kept.
    String base = dot > picture.lastIndexOf('/') ? picture.substring(0, dot) : picture;
    return base.concat("-mobile.jpg");
  }

  public void setPicture(String url) { picture = url; }

  public List<Skill> getSkills() {
    return skills;
  }

  public void setEnabledNotificationIds(List<IdObject> ids) {
    enabledNotificationIds = ids;
    mEnabledNotificationIdCache = null;
  }

  public ReportedShiftOutcome getOutcomes() {
    return mOutcomes;
  }

  public ImmutableSet<Integer> getEnabledNotificationIds() {
    // Filled on first call; both setters clear it, so the next call after a change rebuilds it.
    if (mEnabledNotificationIdCache == null) {
      ImmutableSet.Builder<Integer> b = ImmutableSet.builder();
      for (IdObject id : enabledNotificationIds) {
        b.add(id.getId());
      }
      mEnabledNotificationIdCache = b.build();
    }
    return mEnabledNotificationIdCache;
  }

  /**
   * Unlike the cached set, this list is rebuilt on every call and keeps the stored order and any
   * duplicate ids.
   */
  public ImmutableList<Integer> getActiveNotificationsList() {
    ImmutableList.Builder<Integer> b = ImmutableList.builder();
    for (IdObject id : enabledNotificationIds) {
      b.add(id.getId());
    }
    return b.build();
  }

  public void setActiveNotificationsList(ArrayList<Integer> notificationsList) {
    ImmutableList.Builder<IdObject> b = ImmutableList.builder();
    for (Integer id : notificationsList) {
      b.add(new IdObject<>(id.intValue()));
    }
    enabledNotificationIds = b.build();
    mEnabledNotificationIdCache = null;
  }

  /**
   * A new formatter on each call means callers never share one SimpleDateFormat, whose parsing
   * state is not thread-safe.
   */
  public SimpleDateFormat dobDateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd");
  }

  public Date getDobAsDate() {
    // A missing and an unparseable birth date both yield null rather than an exception.
    if (getDob() == null) return null;
    try {
      return dobDateFormat().parse(getDob());
    } catch (ParseException e) {
      return null;
    }
  }

  public List<Shift> getShifts() {
    return shifts;
  }

  public String getCognitoUUID() {
    return cognitoUUID;
  }
}
