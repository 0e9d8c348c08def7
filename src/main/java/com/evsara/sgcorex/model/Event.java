/*
 * Gson model of an event with times, venue, company, bookmarks, shift counts, groups and series
 * data. Accessors fill in defaults for missing JSON values: id becomes -1, absent flags read
 * false, and missing shift counts read null. getGroups lazily filters and caches active groups.
 * Bookmarks are changed in place through bookmark and unbookmark, and eventForBookmarkPatch builds
 * an event that carries only bookmarks.
 */
package com.evsara.sgcorex.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.identity.User;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;

public class Event implements TimedThing, SortableThing, Identifiable {
	public static final String ADMIN_USER_TYPE = "ADMIN";
	public static final String CLIENT_USER_TYPE = "CLIENT";

	private Integer id;
	private Boolean status;
	private String title;
	@SerializedName("reference_name") private String referenceName;
	@SerializedName("start_time") private LocalDateTime startTime;
	@SerializedName("end_time") private LocalDateTime endTime;
	@SerializedName("is_client_editable") private Boolean isClientEditable;
	private Venue venue;
	private Company company;
	/**
	 * User IDs of bookmarks
	 */
	@SerializedName("clients") private Set<IdObject<User>> bookmarks;
	private String notes;
	private String beo;
	/**
	 * Shift counts by status
	 */
	@SerializedName("count_shifts") private Map<String, Integer> shiftCounts;
	/**
	 * All individual shift groups/client positions
	 */
	private List<Group> groups;
	private ImmutableList<Group> mActiveGroups;
	/**
	 * Series metadata
	 */
	@SerializedName("event_series") private EventSeries eventSeries;

	@SerializedName("order_id") private String orderId;

	@SerializedName("client_closed") private Boolean clientClosed;

	@SerializedName("time_until_first_pass_reconciliation") private Float timeUntilReconciliation;

	@Override
	public int getId() {
		return id == null ? -1 : id;
	}

	public String getOrderId() {
		return orderId;
	}

	public boolean isStatus() {
		return status;
	}

	public boolean isClientClosed() {
		return Boolean.TRUE.equals(clientClosed);
	}

	public boolean isEditable() {
		return Boolean.TRUE.equals(isClientEditable);
	}

	public String getTitle() {
		return title;
	}

	public String getReferenceNameOrTitle() {
		// An empty or null reference name falls back to the title.
		return StringUtils.isEmpty(referenceName) ? title : referenceName;
	}

	@Override
	public Date getStartTime() {
		return startTime.toDate();
	}

	public String getFormattedStartDateTime() {
		return SGDateUtils.verboseDayFormat(startTime.toDate());
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public LocalDateTime getStartDateTime() {
		return startTime;
	}

	@Override
	public Date getEndTime() {
		return endTime.toDate();
	}

	public LocalDateTime getEndDateTime() {
		return endTime;
	}

	public Venue getVenue() {
		return venue;
	}

	public String getBeo() {
		return beo;
	}

	public Integer getCompanyId() {
		return company == null ? null : company.getId();
	}

	public Company getCompany() {
		return company;
	}

	public String getVenueName() {
		return venue == null ? "" : venue.getName();
	}

	@Override
	public String getSortName() {
		// Unlike getVenueName, this yields null when there is no venue.
		return venue == null ? null : venue.getName();
	}


	public List<Group> getGroups() {
		if (groups == null) return null;

		// Built on the first call from groups that are not deleted and have at least one active
		// shift, then reused. A null groups list returns null on every call.
		if (mActiveGroups == null) {
			ImmutableList.Builder<Group> builder = ImmutableList.builder();
			for (Group group : groups) {
				if (!group.isDeleted() && group.getActiveShifts().size() > 0) {
					builder.add(group);
				}
			}
			this.mActiveGroups = builder.build();
		}
		return mActiveGroups;
	}

	public EventSeries getEventSeries() {
		return eventSeries;
	}

	/**
	 * @return coordinates object or null
	 */
	public Coordinates getCoordinates() {
		// A missing venue, location or coordinates returns null instead of throwing.
		Venue v = getVenue();
		if (v == null) return null;
		Location l = v.getLocation();
		if (l == null) return null;
		return l.getCoordinates();
	}

	public boolean isEventBookmarkedBy(int userId) {
		if (bookmarks == null) return false;

		// Linear scan over the bookmark ids; a null set means nobody has bookmarked the event.
		for (IdObject<User> k : bookmarks) {
			if (k.getId() == userId) return true;
		}
		return false;
	}

	public static Event eventForBookmarkPatch(Set<IdObject<User>> theBookmarkList) {
		// Only bookmarks is set, so every other field is null and getId on this event returns -1.
		Event e = new Event();
		e.bookmarks = theBookmarkList;
		return e;
	}

	public void bookmark(int userId) {
		bookmarks.add(new IdObject<>(userId));
	}

	public void unbookmark(int userId) {
		// Set removal depends on IdObject equality matching a fresh instance with the same id.
		bookmarks.remove(new IdObject<>(userId));
	}

	public ImmutableSet<IdObject<User>> getBookmarks() {
		// Returns an immutable copy, so changes to it cannot reach the event's own set.
		return bookmarks == null ? ImmutableSet.<IdObject<User>>of() : ImmutableSet.copyOf(bookmarks);
	}

	public void setBookmarked(boolean bookmark, int userId) {
		if (bookmark) bookmark(userId);
		else unbookmark(userId);
	}

	public boolean isDeleted() {
		// Only an explicit false counts as deleted; null counts as not deleted.
		return status != null && !status;
	}

	public Integer getTotalShifts() {
		return shiftCounts == null ? null : shiftCounts.get("total");
	}

	public Integer getAssignedShifts() {
		return shiftCounts == null ? null : shiftCounts.get("assigned");
	}

	public boolean hasShifts() {
		Integer totalShifts = getTotalShifts();
		// Missing counts are treated as having shifts. For example, a total of 0 gives false,
		// while a total of 3 or no entry gives true.
		return totalShifts == null || totalShifts > 0;
	}

	public Float getTimeUntilReconciliation() {
		return timeUntilReconciliation;
	}

	public String getVenueTimeZone() {
		// Null when the venue or its location is missing.
		if (getVenue() != null && getVenue().getLocation() != null)
			return getVenue().getLocation().getTimeZone();
		else
			return null;
	}

	public boolean isEventStarted() {
		// Compares the start time with the current local date-time through SGDateUtils.isBefore.
		return SGDateUtils.isBefore(startTime, LocalDateTime.now());
	}
}
