package com.evsara.sgcorex.model.notification;

import java.io.Serializable;

public class DeliveryChannel implements Serializable {

	/**
	 * Final, yet reflection-based deserialization still writes these after the constructor runs.
	 */
	public final int id;
	public final String name;

	// instances of this class are meant to be filled in by deserialization;
	// these values are only placeholders
	public DeliveryChannel() {
		id = -22;
		name = null;
	}
}
