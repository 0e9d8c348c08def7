/*
 * Wraps one Group and derives display values by walking its event, venue and location chain,
 * returning null or a caller-supplied default wherever a link in that chain is missing. Each
 * no-argument string getter delegates to its overload with an empty-string default, so a missing
 * value comes back as an empty string. The distance helpers are static so they work from any
 * Location, and they read the signed-in user's contact location from WNIdentityManager.
 */
package evsara.com.worknow.presenter;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.evsara.sgcorex.model.Coordinates;
import com.evsara.sgcorex.model.Event;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.Location;
import com.evsara.sgcorex.model.Venue;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

import evsara.com.worknow.R;
import evsara.com.worknow.api.WNIdentityManager;
import evsara.com.worknow.util.CoordinateUtils;

public class GroupPresenter {
    private final Group mGroup;

    public GroupPresenter(Group group) {
        mGroup = group;
    }

    public Group getGroup() {
        return mGroup;
    }

    public Event getEvent() {
        return mGroup.getEvent();
    }

    /**
     * Null when the group has no event or the event has no venue; every venue-derived getter
     * builds on this.
     */
    public Venue getVenue() {
        Event event = getEvent();
        return event == null ? null : event.getVenue();
    }

    @NonNull
    public String getVenueName() {
        return getVenueName("");
    }

    public String getVenueName(String defaultValue) {
        Venue venue = getVenue();
        if (venue == null) {
            return defaultValue;
        }
        String name = venue.getName();
        return name == null ? "" : name.trim();
    }

    @NonNull
    public String getVenueStreet() {
        return getVenueStreet("");
    }

    /**
     * Walks venue, then location. If either is missing or the street is null, it returns
     * defaultValue; otherwise it returns the trimmed street.
     */
    public String getVenueStreet(String defaultValue) {
        if (getVenue() == null) {
            return defaultValue;
        }
        Location loc = getVenueLocation();
        if (loc == null) {
            return defaultValue;
        }
        String street = loc.getStreet();
        return street != null ? street.trim() : defaultValue;
    }

    @NonNull
    public String getVenueCity() {
        return getVenueCity("");
    }

    public String getVenueCity(String defaultValue) {
        if (getVenue() == null) {
            return defaultValue;
        }
        Location loc = getVenueLocation();
        if (loc == null) {
            return defaultValue;
        }
        String city = loc.getCity();
        return city != null ? city.trim() : defaultValue;
    }

    @NonNull
    public String getGroupTitle() {
        return getGroupTitle("");
    }

    public String getGroupTitle(String defaultValue) {
        String title = getGroup().getTitle();
        return title != null ? title.trim() : defaultValue;
    }

    public Location getVenueLocation() {
        Venue venue = getVenue();
        return venue == null ? null : venue.getLocation();
    }

    public Coordinates getVenueLocationCoordinates() {
        Location loc = getVenueLocation();
        return loc == null ? null : loc.getCoordinates();
    }

    /**
     * The 0,0 prefix together with a q query asks a map app to show the queried point. For
     * example, latitude 40.7 and longitude -74.0 give "geo:0,0?q=40.7,-74.0".
     */
    public Uri getVenueLocationUri() {
        if (getVenue() == null) {
            return null;
        }

        Coordinates coordinates = getVenueLocationCoordinates();
        if (coordinates == null) {
            return null;
        }

        return Uri.parse("geo:0,0?q=" + coordinates.getLatitude() + "," + coordinates.getLongitude());
    }

    @NonNull
    public String getStartTime() {
        return getStartTime("");
    }

    public String getStartTime(String defaultValue) {
        Date startTime = getGroup().getStartTime();
        if (startTime == null) {
            return defaultValue;
        }
        return SGDateUtils.verboseDayFormat(startTime);
    }

    /**
     * Whole seconds from now until the start. With now at 10:00:00 and a start at 10:05:00 the
     * result is 300, and a start already passed gives a negative count. A missing start time
     * returns -1.
     */
    public int getSecondsToStartTime(Date now) {
        Date startTime = getGroup().getStartTime();
        if (startTime == null) {
            return -1;
        }
        // Both Dates are wrapped in Joda DateTime so secondsBetween can truncate the difference to
        // whole seconds.
        return Seconds.secondsBetween(new DateTime(now), new DateTime(startTime)).getSeconds();
    }

    public String getDistanceToShift(Context context) {
        return getDistanceToShift(context, getVenueLocation());
    }

    /**
     * Formats the miles value into the shift_distance_inmiles string resource, so a distance that
     * could not be computed is formatted as 0.0.
     */
    public static String getDistanceToShift(Context context, Location venueLoc) {
        return context.getString(
                R.string.shift_distance_inmiles,
                getDistanceToShiftAsDouble(context, venueLoc)
        );
    }

    /**
     * The signed-in user must be a Worker, or this throws. The result stays 0.0 unless both
     * the venue and the worker's contact location have a full latitude and longitude.
     */
    public static Double getDistanceToShiftAsDouble(Context context, Location venueLoc) {
        Location contactLocation = WNIdentityManager.getInstance(context).getUser().getContactLocation();
        Double distanceToShift = 0.0;
        if (venueLoc != null && contactLocation != null) {
            Coordinates venueCoordinates = venueLoc.getCoordinates();
            Coordinates contactCoordinates = contactLocation.getCoordinates();
            if (venueCoordinates != null && contactCoordinates != null && venueCoordinates.getLatitude() != null && venueCoordinates.getLongitude
                    () != null && contactCoordinates.getLatitude() != null && contactCoordinates.getLongitude() != null) {
                // Measured from the worker's contact point to the venue.
                distanceToShift = CoordinateUtils.milesBetween(contactCoordinates, venueCoordinates);
            }
        }
        return distanceToShift;
    }
}
