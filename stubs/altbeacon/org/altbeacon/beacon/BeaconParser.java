// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
package org.altbeacon.beacon;

import java.math.BigInteger;

public class BeaconParser {
    private String layout;

    /** The layout in the library's syntax, e.g. "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24". */
    public BeaconParser setBeaconLayout(String layout) {
        this.layout = layout;
        return this;
    }

    /**
     * The beacon's bytes under the layout: a matcher's fixed bytes, then each id in turn and the power, at their offsets.
     * Offsets count the two bytes of manufacturer id before them, which Android writes itself.
     */
    byte[] advertisementData(Beacon beacon) {
        Identifier[] ids = {beacon.getId1(), beacon.getId2(), beacon.getId3()};
        String[] terms = layout.split(",");
        int id = 0, end = 0;
        for (String term : terms) end = Math.max(end, Integer.parseInt(term.replaceAll(".*-|=.*", "")));
        byte[] out = new byte[end - 1];
        for (String term : terms) {
            String[] range = term.substring(2).split("=")[0].split("-");
            int from = Integer.parseInt(range[0]) - 2, length = Integer.parseInt(range[1]) - 1 - from;
            BigInteger value;
            if (term.startsWith("m")) value = new BigInteger(term.split("=")[1], 16);
            else if (term.startsWith("p")) value = BigInteger.valueOf(beacon.getTxPower());
            else {
                String text = ids[id++].toString(); // a UUID's hex digits, or a number
                value = text.contains("-") ? new BigInteger(text.replace("-", ""), 16) : new BigInteger(text);
            }
            byte[] bytes = value.toByteArray(); // big-endian, right-aligned in the field
            for (int i = 0; i < length; i++) out[from + length - 1 - i] = i < bytes.length ? bytes[bytes.length - 1 - i] : (byte) (value.signum() < 0 ? -1 : 0);
        }
        return out;
    }
}
