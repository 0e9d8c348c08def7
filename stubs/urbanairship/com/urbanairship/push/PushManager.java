// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_USER_NOTIFICATIONS = "user_notifications_enabled";

    private final Context context;
    private final SharedPreferences prefs;
    private NotificationFactory notificationFactory;

    public PushManager(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Makes this install's channel on first take off and tells the app's AirshipReceiver; there is
     * no Airship server, so the channel id is made here.
     */
    public void registerChannel() {
        if (getChannelId() != null) return;
        String channelId = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_CHANNEL_ID, channelId).apply();
        context.sendBroadcast(new Intent(AirshipReceiver.ACTION_CHANNEL_CREATED)
                .setPackage(context.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channelId));
    }

    public String getChannelId() {
        return prefs.getString(KEY_CHANNEL_ID, null);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        // The factory is only stored here and never used, since this stub posts no notifications;
        // the Urban Airship SDK builds notifications for arriving pushes with it.
        notificationFactory = factory;
    }

    public boolean getUserNotificationsEnabled() {
        return prefs.getBoolean(KEY_USER_NOTIFICATIONS, false);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_USER_NOTIFICATIONS, enabled).apply();
    }

    public Set<String> getTags() {
        return Collections.unmodifiableSet(new HashSet<>(prefs.getStringSet(KEY_TAGS, Collections.emptySet())));
    }

    public TagEditor editTags() {
        return new TagEditor();
    }

    /** Collects tag changes; apply() stores them. */
    public class TagEditor {
        private final Set<String> tags = new HashSet<>(getTags());

        public TagEditor addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public TagEditor removeTag(String tag) {
            tags.remove(tag);
            return this;
        }

        public TagEditor clear() {
            tags.clear();
            return this;
        }

        public void apply() {
            // Tags only reach SharedPreferences here; the SDK also sends them to Airship with the
            // channel.
            prefs.edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
        }
    }
}
