/*
 * Holds the field, message and type of a bad request error body, along with string constants
 * naming restriction types that the value from getType may be compared against.
 */
package com.evsara.sgcorex.model;

public class BadRequestResponse {
	
	String field, message, type;
	
	public String getField() {
		return field;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return String.format("Bad Request Response{field: %s / message: %s / response: %s}", field, message, type);
	}
	
	/**
	 * Exact type strings for restriction errors, spaces and hyphens included.
	 */
	public static final String TYPE_ACCESS_RESTRICTION = "ACCESS RESTRICTION";
	
	public static final String TYPE_SHIFT_UNASSIGNMENT_TIME_RESTRICTION = "SHIFT UNASSIGNMENT TIME RESTRICTION";
	
	public static final String TYPE_SHIFT_UNASSIGNMENT_RESTRICTION = "SHIFT UNASSIGNMENT RESTRICTION";
	
	public static final String TYPE_SHIFT_IN_PROGRESS_UNASSIGNMENT_RESTRICTION =
			"SHIFT IN-PROGRESS UNASSIGNMENT RESTRICTION";
	
	public static final String TYPE_SHIFT_SERIES_IN_PROGRESS_UNASSIGNMENT_RESTRICTION =
			"SHIFT SERIES IN-PROGRESS UNASSIGNMENT RESTRICTION";
	
}
