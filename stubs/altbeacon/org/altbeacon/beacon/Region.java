// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
package org.altbeacon.beacon;

/** Beacons matching the non-null ids. */
public class Region {
    private final String uniqueId;
    private final Identifier id1, id2, id3;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.uniqueId = uniqueId;
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
    }

    public boolean matchesBeacon(Beacon beacon) {
        return (id1 == null || id1.equals(beacon.getId1()))
                && (id2 == null || id2.equals(beacon.getId2()))
                && (id3 == null || id3.equals(beacon.getId3()));
    }
}
