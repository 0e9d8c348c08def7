/*
 * Describes one notification type as read from the server; equality and hashing depend only on its
 * numeric id.
 */
package com.evsara.sgcorex.model.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationDefinition implements Serializable {
	public final int id;
	public final String channel;
	public final NotificationCategory category;

	@SerializedName("display_name")
	public final String name;
	public final String key;
	public final String description;

	// instances of this class are meant to be filled in by deserialization;
	// these values are only placeholders
	NotificationDefinition() {
		id = -22;
		channel = null;
		key = null;
		name = null;
		category = null;
		description = null;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof NotificationDefinition)) {
			return false;
		} else {
			NotificationDefinition otherDef = (NotificationDefinition) other;
			// Name, key, channel and category are ignored, so two definitions with the same id are
			// equal even if their text differs; hashCode returns that id to match.
			return id == otherDef.id;
		}
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return String.format("%s %s", name, channel);
	}
}
