package com.evsara.sgcorex.model.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One delivery channel of a notification definition. UserSetting reports its id as the setting id.
 */
public class NotificationChannel implements Serializable {
	public final int id;
	public final NotificationDefinition notification;
	public final String displayName;

	/**
	 * Read from the JSON key delivery_channel.
	 */
	@SerializedName("delivery_channel")
	public final DeliveryChannel deliveryChannel;

	// instances of this class are meant to be filled in by deserialization;
	// these values are only placeholders
	private NotificationChannel() {
		id = -21;
		deliveryChannel = null;
		notification = null;
		displayName = null;
	}
}
