package evsara.com.worknow.util;

import android.location.Location;

import androidx.annotation.Nullable;

import com.evsara.sgcorex.model.Coordinates;
import com.evsara.sgcorex.model.Event;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.Venue;
import com.evsara.sgcorex.model.identity.Worker;

/**
 * Helpful methods for working with {@link Coordinates}
 */

public class CoordinateUtils
{
  /**
   * conversion from meters to miles
   */
  private static final double METERS_TO_MILES = 0.00062137;

  /**
   * Returns -1 when either point is null, so callers must treat negatives as "unknown" and not as
   * a distance.
   */
  private static float metersBetween(Coordinates startCoordinates, Coordinates endCoordinates)
  {
    if (startCoordinates == null || endCoordinates == null)
    {
      return -1.0f;
    }
    else
    {
      // distanceTo only uses latitude and longitude, so the provider name can be empty.
      final Location startLocation = new Location("");
      startLocation.setLatitude(startCoordinates.getLatitude());
      startLocation.setLongitude(startCoordinates.getLongitude());

      final Location endLocation = new Location("");
      endLocation.setLatitude(endCoordinates.getLatitude());
      endLocation.setLongitude(endCoordinates.getLongitude());

      return startLocation.distanceTo(endLocation);
    }
  }

  /**
   * @param startCoordinates Beginning spot to calculate the distance from
   * @param endCoordinates   endpoint of the trip
   * @return distance between the beginning and ending points (in miles)
   */
  public static double milesBetween(Coordinates startCoordinates, Coordinates endCoordinates)
  {
    // Checked here too, so the -1 sentinel passes through unscaled and is not multiplied into
    // about -0.0006.
    if (startCoordinates == null || endCoordinates == null)
    {
      return -1.0;
    }
    else
    {
      // Example: 1000 m * 0.00062137 = 0.62137 miles.
      return metersBetween(startCoordinates, endCoordinates) * METERS_TO_MILES;
    }
  }

  /**
   * @param group The shift that the user wants to see geolocation info on
   * @return The lat/long coordinates of the shift. If it cannot find a lat/long
   * coordinate, this will return null
   */
  @Nullable
  public static Coordinates coordinatesFrom(Group group)
  {
    // Each level of the group, event, venue and location chain may be missing, and any gap gives
    // null.
    final Event event = group.getEvent();
    if (event == null)
    {
      return null;
    }

    final Venue venue = event.getVenue();
    if (venue == null)
    {
      return null;
    }

    final com.evsara.sgcorex.model.Location location = venue.getLocation();
    if (location == null)
    {
      return null;
    }

    return location.getCoordinates();
  }

  @Nullable
  public static Coordinates coordinatesFrom(Worker user)
  {
    final com.evsara.sgcorex.model.Location location = user.getContactLocation();
    if (location == null)
    {
      return null;
    }

    return location.getCoordinates();
  }
}
