/*
 * Groups a worker's notification channels by category name, pairing each channel with its enabled
 * flag, and exposes the settings per category, all together, or as the ids of enabled ones.
 */
package com.evsara.sgcorex.model.notification;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

public class WorkerNotificationSettings {
	private ImmutableMultimap<String, UserSetting> mSettingsByCategory;

	public WorkerNotificationSettings(NotificationChannel[] list, boolean[] flags) {
		ImmutableMultimap.Builder<String, UserSetting> b = ImmutableMultimap.builder();
		// Pairs list[i] with flags[i], so flags must be at least as long as list; categories and
		// their settings keep the order in which they first appear.
		for (int i = 0; i < list.length; i++) {
			NotificationChannel c = list[i];
			boolean flag = flags[i];
			b.put(c.notification.category.name, new UserSetting(c, flag));
		}
		mSettingsByCategory = b.build();
	}

	public ImmutableCollection<String> getSettingCategories() {
		return mSettingsByCategory.keySet();
	}

	public ImmutableCollection<UserSetting> getSettingsForCategory(String key) {
		return mSettingsByCategory.get(key);
	}

	public ImmutableCollection<UserSetting> getAllSettings() {
		return mSettingsByCategory.values();
	}
	
	/**
	 * Collects the ids of all settings whose server value is enabled.
	 * @return list of all enabled ids
	 */
	public ImmutableList<Integer> getAllEnabledSettingIds() {
		ImmutableList.Builder<Integer> b = ImmutableList.builder();
		for (UserSetting s: getAllSettings()) {
			// Only serverValue counts, so changes held in userValue are not reflected here.
			if (s.serverValue) {
				b.add(s.getSettingId());
			}
		}
		return b.build();
	}
}
