// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
// There is no Bluetooth radio here: advertising starts at once (reported on the main thread) and
// sends nothing.
package org.altbeacon.beacon;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BeaconTransmitter {
    private final BeaconParser parser;
    private Beacon advertised;

    public BeaconTransmitter(Context context, BeaconParser parser) {
        this.parser = parser;
    }

    public void startAdvertising(Beacon beacon, final AdvertiseCallback callback) {
        advertised = beacon;
        final AdvertiseSettings settings = new AdvertiseSettings.Builder().build();
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartSuccess(settings));
    }

    public void stopAdvertising() {
        advertised = null;
    }
}
