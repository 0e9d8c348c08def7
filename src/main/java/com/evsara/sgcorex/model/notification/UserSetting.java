package com.evsara.sgcorex.model.notification;

import java.io.Serializable;

public class UserSetting implements Serializable {
  private final NotificationChannel channel;

  public boolean userValue;

  public boolean serverValue;

  /**
   * Both values start at the server flag. Both fields are public, so userValue can later differ
   * from serverValue.
   */
  UserSetting(NotificationChannel channel, boolean b) {
    this.channel = channel;
    serverValue = b;
    userValue = serverValue;
  }

  /**
   * get the name of the setting. Important to remember that this is NOT the
   * display name of the channel, which is a text that can be displayed to the
   * user.
   *
   * @return the name for the setting
   */
  public String getName() {
    // Throws NullPointerException when the channel or its notification is null.
    return channel.notification.name;
  }

  public NotificationChannel getChannel() {
    return channel;
  }

  /**
   * This is used to identify the setting on the server.
   *
   * @return the id of the channel for this setting
   */
  public int getSettingId() {
    return channel.id;
  }

  @Override
  public String toString() {
    // Also throws NullPointerException when the delivery channel is null.
    return String.format("%s %s: %s", channel.displayName, channel.deliveryChannel.name, serverValue);
  }
}
