/*
 * Version info read by Gson: current and minimum version numbers, each -1 when absent from the
 * JSON, plus an href string.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

public class AboutVersion {
	
	@SerializedName("current_version") int currentVersion = -1;
	@SerializedName("minimum_version") int minimumVersion = -1;
	String href;
	
	public int getCurrentVersion() {
		return currentVersion;
	}
	
	public int getMinimumVersion() {
		return minimumVersion;
	}
	
	public String getHref() {
		return href;
	}
}
