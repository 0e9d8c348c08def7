// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
package org.altbeacon.beacon;

public class BeaconParser {
    private String layout;

    /** The layout in the library's syntax, e.g. "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24". */
    public BeaconParser setBeaconLayout(String layout) {
        this.layout = layout;
        return this;
    }
}
