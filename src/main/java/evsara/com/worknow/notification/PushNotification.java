/*
 * Parses one push payload, from either an Android Bundle or an Urban Airship PushMessage, into
 * immutable fields exposed by getters. Both constructors read the same short keys: "t" for the
 * type code, "s" and "g" for numeric shift and group ids, "z" for a Zendesk path, and "j" and "h"
 * for job fields. The type code resolves through PushType, and the has-id checks treat zero as
 * absent.
 */
package evsara.com.worknow.notification;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.urbanairship.push.PushMessage;

public class PushNotification {

  public enum PushType {

    UNSPECIFIED(0),

    UPCOMING_SHIFT(1),

    SHIFT_REQUEST(2),

    SHIFT_TIME_CHANGED(3),

    UNIFORM_CHANGED(4),

    ARRIVED_FOR_CHECKIN(5),

    ON_MY_WAY_TIME_REACHED(6),

    CHECKIN_TIME_REACHED(7),

    TIMECARD_TIME_REACHED(8),

    GOTO_MY_SHIFTS(9),

    SKILL_ADDED(10),

    GOTO_MY_ACCOUNT(11),

    GOTO_ZENDESK(12),

    JOBS(16),

    JOB_OPPORTUNITY(17);

    /**
     * Numeric code sent under key "t". Lookup matches on this value, not on the ordinal, so the
     * gap after 12 causes no problem, and codes such as 13 resolve to null.
     */
    public final int id;

    PushType(int id) { this.id = id; }

    /**
     * Null input returns null; a non-numeric string makes parseInt throw NumberFormatException,
     * which escapes the calling constructor.
     */
    private static PushType lookupById(@Nullable String idStr) {
      if (idStr != null) {
        return lookupById(Integer.parseInt(idStr));
      } else {
        return null;
      }
    }

    /**
     * Linear scan over all constants; a code with no match returns null rather than UNSPECIFIED.
     */
    private static PushType lookupById(int id) {
      for (PushType type : PushType.values()) {
        if (type.id == id) {
          return type;
        }
      }
      return null;
    }
  }

  @Nullable private final PushType pushType;
  @Nullable private final String zendeskPath;
  @Nullable private final String alert;
  @Nullable private final String title;
  @Nullable private final String jobID;
  @Nullable private final String jobHash;
  private final int shiftId;
  private final int groupId;

  /**
   * Alert and title prefer the short keys and fall back to the Urban Airship keys. A missing "t"
   * defaults to "0", so pushType becomes UNSPECIFIED rather than null; a missing "s" or "g" gives
   * 0.
   */
  public PushNotification(Bundle extras) {
    this.alert = extras.containsKey("alert") ? extras.getString("alert") : extras.containsKey("com.urbanairship.push.ALERT") ?
            extras.getString("com.urbanairship.push.ALERT") : null;
    this.title = extras.containsKey("ti") ? extras.getString("ti") : extras.containsKey("com.urbanairship.title") ?
            extras.getString("com.urbanairship.title") : null;
    this.zendeskPath = extras.getString("z");
    this.shiftId = Integer.parseInt(extras.getString("s", "0"));
    this.groupId = Integer.parseInt(extras.getString("g", "0"));
    this.pushType = PushType.lookupById(extras.getString("t", "0"));
    this.jobID = extras.getString("j", null);
    this.jobHash = extras.getString("h", null);
  }

  /**
   * Unlike the Bundle constructor, a missing "t" passes null to the lookup, which leaves pushType
   * null.
   */
  public PushNotification(PushMessage message) {
    this.alert = message.getAlert();
    this.title = message.getTitle();
    this.pushType = PushType.lookupById(message.getExtra("t", null));
    this.zendeskPath = message.getExtra("z", null);
    this.shiftId = Integer.parseInt(message.getExtra("s", "0"));
    this.groupId = Integer.parseInt(message.getExtra("g", "0"));
    this.jobID = message.getExtra("j", null);
    this.jobHash = message.getExtra("h", null);
  }

  public String getTitle() {
    return title;
  }

  public String getAlert() {
    return alert;
  }

  public String getZendeskPath() {
    return zendeskPath;
  }

  public int getShiftId() {
    return shiftId;
  }

  /**
   * Zero, which is the value when "s" is absent, and any negative id both count as no shift.
   */
  public boolean hasShiftId() {
    return shiftId > 0;
  }

  public int getGroupId() {
    return groupId;
  }

  public boolean hasGroupId() {
    return groupId > 0;
  }

  public PushType getPushType() {
    return pushType;
  }

  public String getJobID() {
    return jobID;
  }

  public String getJobHash() {
    return jobHash;
  }
}
