/*
 * Gson model of a company with contact details, locations, market, events, worker entries, account
 * managers and tenant. getEvents filters the raw event list down to events that are not deleted
 * and have shifts, and caches the result in a transient field that Gson skips; getActiveEvents
 * only reads that cache. Geo enablement arrives under two JSON keys and is merged into one flag.
 */
package com.evsara.sgcorex.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.annotation.BullpenOnly;
import com.evsara.sgcorex.model.annotation.Rimsky;
import com.evsara.sgcorex.model.identity.AccountManager;

import java.util.List;

public class Company implements Identifiable {

	@VisibleForTesting
	public int id;
	private boolean status;
	private String name;
	private String mail;
	private String phone;
	@SerializedName("phone_extra") private String phoneExtra;
	private List<Location> locations;
	private Market market;
	private List<Event> events;
	/**
	 * Filled only by getEvents and never cleared, so changes made to events after the first call
	 * are not reflected.
	 */
	private transient ImmutableList<Event> mActiveEvents;
	@SerializedName("favorited_worker_entries") private List<SpecialistPerformanceEntry> favoritedWorkerEntries;
	@SerializedName("blocked_worker_entries") private List<SpecialistPerformanceEntry> blockedWorkerEntries;
	@SerializedName("account_managers") private List<AccountManager> accountManagers;
	private Tenant tenant;
	@SerializedName("geo_enabled") @BullpenOnly private Boolean isGeoEnabledBullpen;
	@SerializedName("is_geo_enabled") @Rimsky private Boolean isGeoEnabledRimsky;

	@Override
	public int getId() {
		return id;
	}

	public boolean isStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getMail() {
		return mail;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneExtra() {
		return phoneExtra;
	}

	public List<Location> getLocations() {
		return locations;
	}

	public Market getMarket() {
		return market;
	}

	/**
	 * Returns null until getEvents has built the cache at least once.
	 */
	public ImmutableList<Event> getActiveEvents() {
		return mActiveEvents;
	}

    /**
     * Lazily builds and caches the events that are not deleted and have shifts.
     * @return the cached events, or null if there are no events
     */
	public ImmutableList<Event> getEvents() {
		// A null list stays null instead of becoming an empty cached list.
		if (events == null) return null;

        if (this.mActiveEvents == null) {
            ImmutableList.Builder<Event> builder = ImmutableList.builder();
            for (Event event : events) {
                // Event.isDeleted counts only an explicit false status as deleted, and hasShifts
                // treats a missing total as having shifts.
                if (!event.isDeleted() && event.hasShifts()) {
                    builder.add(event);
                }
            }
            this.mActiveEvents = builder.build();
        }
		return mActiveEvents;
	}

    public List<AccountManager> getAccountManagers() {
        return accountManagers;
    }

	public List<SpecialistPerformanceEntry> getFavoritedWorkerEntries() {
		return favoritedWorkerEntries;
	}

	public List<SpecialistPerformanceEntry> getBlockedWorkerEntries() {
		return blockedWorkerEntries;
	}


	public Tenant getTenant() {
		return tenant;
	}

	public Boolean isGeoEnabled() {
		// Either flag being true is enough, and a null flag counts as false. For example, Rimsky
		// null and Bullpen true gives true, so the result is never null.
		return isTrue(isGeoEnabledRimsky) || isTrue(isGeoEnabledBullpen);
	}

	private static boolean isTrue(Boolean b) {
		return b != null && b;
	}

}
