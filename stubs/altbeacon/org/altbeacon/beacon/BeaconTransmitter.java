// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
// Advertises the beacon through Android's Bluetooth LE advertiser, as manufacturer data laid out by the parser.
package org.altbeacon.beacon;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

public class BeaconTransmitter {
    private final BluetoothLeAdvertiser advertiser;
    private final BeaconParser parser;
    private AdvertiseCallback advertising;

    public BeaconTransmitter(Context context, BeaconParser parser) {
        this.advertiser = context.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeAdvertiser();
        this.parser = parser;
    }

    public void startAdvertising(Beacon beacon, AdvertiseCallback callback) {
        advertising = callback;
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(beacon.getManufacturer(), parser.advertisementData(beacon)).build();
        advertiser.startAdvertising(new AdvertiseSettings.Builder().build(), data, callback);
    }

    public void stopAdvertising() {
        if (advertising != null) advertiser.stopAdvertising(advertising);
        advertising = null;
    }
}
