// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
package org.altbeacon.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Beacon implements Parcelable {
    private final Identifier id1, id2, id3;
    private final int manufacturer;
    private final int txPower;
    private final List<Long> dataFields;
    private final double distance;

    private Beacon(Identifier id1, Identifier id2, Identifier id3, int manufacturer, int txPower, List<Long> dataFields, double distance) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.manufacturer = manufacturer;
        this.txPower = txPower;
        this.dataFields = dataFields;
        this.distance = distance;
    }

    public Identifier getId1() {
        return id1;
    }

    public Identifier getId2() {
        return id2;
    }

    public Identifier getId3() {
        return id3;
    }

    /**
     * Package-private in this stub, as is getTxPower, while the library's Beacon declares both
     * public.
     */
    int getManufacturer() {
        return manufacturer;
    }

    int getTxPower() {
        return txPower;
    }

    /** Metres; -1 when unknown (no signal strength is measured here). */
    public double getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id1.toString());
        out.writeString(id2.toString());
        out.writeString(id3.toString());
        out.writeInt(manufacturer);
        out.writeInt(txPower);
        out.writeList(dataFields);
        out.writeDouble(distance);
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            Identifier id1 = Identifier.parse(in.readString());
            Identifier id2 = Identifier.parse(in.readString());
            Identifier id3 = Identifier.parse(in.readString());
            int manufacturer = in.readInt();
            int txPower = in.readInt();
            List<Long> dataFields = new ArrayList<>();
            in.readList(dataFields, Long.class.getClassLoader());
            return new Beacon(id1, id2, id3, manufacturer, txPower, dataFields, in.readDouble());
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    public static class Builder {
        private Identifier id1, id2, id3;
        private int manufacturer;
        private int txPower;
        private List<Long> dataFields = new ArrayList<>();

        public Builder setId1(String id) {
            id1 = Identifier.parse(id);
            return this;
        }

        public Builder setId2(String id) {
            id2 = Identifier.parse(id);
            return this;
        }

        public Builder setId3(String id) {
            id3 = Identifier.parse(id);
            return this;
        }

        public Builder setManufacturer(int manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder setTxPower(int txPower) {
            this.txPower = txPower;
            return this;
        }

        public Builder setDataFields(List<Long> dataFields) {
            this.dataFields = new ArrayList<>(dataFields);
            return this;
        }

        public Beacon build() {
            // The distance is fixed at -1 here; the library's Beacon estimates it from the
            // measured signal strength and the transmit power.
            return new Beacon(id1, id2, id3, manufacturer, txPower, dataFields, -1);
        }
    }
}
