// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
package org.altbeacon.beacon;

import java.util.Locale;
import java.util.regex.Pattern;

/** One beacon id: a UUID or a number, compared by value (case of a UUID does not matter). */
public class Identifier {
    private static final Pattern UUID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    public static Identifier parse(String text) {
        String s = text.trim().toLowerCase(Locale.US);
        if (UUID.matcher(s).matches()) return new Identifier(s);
        return fromInt(Integer.parseInt(s)); // NumberFormatException for anything else
    }

    public static Identifier fromInt(int value) {
        return new Identifier(Integer.toString(value));
    }

    public String toUuidString() {
        if (!UUID.matcher(value).matches()) throw new UnsupportedOperationException("Not a UUID: " + value);
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
