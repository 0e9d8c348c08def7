package com.evsara.sgcorex.model.notification;

import java.io.Serializable;

/**
 * The private constructor means instances come only from reflection, such as deserialization.
 */
public class NotificationCategory implements Serializable {
	public final int id;
	public final String name;
	public final int weight;

	// instances of this class are meant to be filled in by deserialization;
	// these values are only placeholders
	private NotificationCategory() {
		id = -22;
		name = null;
		weight = -22;
	}
}
