package com.evsara.sgcorex.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Container object for the couchbase auth cookie.
 *
 */
public final class CouchbaseAuthCookie {

	/**
	 * Pattern for cookie expiry strings made of day name, day, month abbreviation, year, time and
	 * zone.
	 */
	private static final SimpleDateFormat DATE_FORMAT =
			new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");

	/**
	 * A token with fewer than this many whole hours left counts as expiring soon.
	 */
	private static final long CUTOFF_HOURS = 2;

	private static final String DEFAULT_PATH = "/";

	@SerializedName("cookie_name") private final String cookieName;

	// This is actually a time string
	private final String expires;

	@SerializedName("session_id") private final String sessionId;

	private final String path = DEFAULT_PATH;

	@SuppressWarnings("UnusedDeclaration")
	private CouchbaseAuthCookie() {
		// only for gson
		cookieName = null;
		expires = null;
		sessionId = null;
	}

	@VisibleForTesting
	public CouchbaseAuthCookie(String cookieName, String expires, String value) {
		this.cookieName = cookieName;
		this.expires = expires;
		this.sessionId = value;
	}

	/**
	 * Returns true if the token is about to expire, otherwise false.
	 *
	 */
	public boolean isExpiringSoon() {
		// A missing or unparseable expiry is treated as expiring soon.
		if (getExpirationDate() == null) {
			return true;
		}
		// toHours truncates: 2h59m left gives 2, which is not soon, while 1h59m gives 1, which is
		// soon. An expiry in the past gives a negative value and also counts as soon.
		long difference = getExpirationDate().getTime() - new Date().getTime();
		return TimeUnit.MILLISECONDS.toHours(difference) < CUTOFF_HOURS;
	}

	/**
	 * Returns true if the token is expired, otherwise false.
	 */
	public boolean isExpired() {
		final Date expirationDate = getExpirationDate();
		// A missing or unparseable expiry counts as expired.
		return expirationDate == null || expirationDate.getTime() < System.currentTimeMillis();
	}

	/**
	 * Equality uses only the expiry date and the session id, and ignores cookie name and path.
	 * hashCode uses the same two fields.
	 */
	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CouchbaseAuthCookie that = (CouchbaseAuthCookie) o;

		if (getExpirationDate() != null ? !getExpirationDate().equals(that.getExpirationDate())
				: that.getExpirationDate() != null)
			return false;
		if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null)
			return false;

		return true;
	}

	@Override public int hashCode() {
		int result = getExpirationDate() != null ? getExpirationDate().hashCode() : 0;
		result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
		return result;
	}

	/**
	 * Returns the name of the cookie to be stored in the cookie store.
	 *
	 */
	public String getCookieName() {
		return cookieName;
	}

	private transient Date mExpiresAtCached;

	/**
	 * Returns the expires date of this cookie, or null if it is missing or cannot be parsed.
	 */
	public Date getExpirationDate() {
		if (mExpiresAtCached != null) {
			return mExpiresAtCached;
		}

		final String datetime = expires;
		if (datetime == null) {
			return null;
		}

		try {
			// Parse errors are swallowed and reported as null.
			return DATE_FORMAT.parse(datetime);
		}
		catch (Exception parseException) {
			return null;
		}
	}

	public long getExpirationTimestamp() {
		final Date expirationDate = getExpirationDate();
		// Returns 0 when there is no usable expiry.
		return expirationDate == null ? 0 : expirationDate.getTime();
	}

	public String getToken() {
		return sessionId;
	}

	/**
	 * Returns the path that this cookie is valid for, which is always "/".
	 *
	 */
	public String getPath() {
		return path;
	}
}
