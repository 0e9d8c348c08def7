// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon.beacon, not served here): only the members WorkNow calls.
// There is no Bluetooth scan here: the beacons "in range" are the ones set through the static hook
// setBeaconsInRange (from a test or the start command). Ranging reports the ones each ranged region
// matches when ranging starts and whenever the hook changes them; monitoring reports entering and
// leaving. Callbacks come on the main thread.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeaconManager {
    private static BeaconManager instance;
    private static List<Beacon> inRange = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private final List<RangeNotifier> rangeNotifiers = new ArrayList<>();
    private final List<MonitorNotifier> monitorNotifiers = new ArrayList<>();
    private final Set<BeaconConsumer> consumers = new HashSet<>();
    private final List<Region> rangedRegions = new ArrayList<>();
    private final Map<Region, Boolean> monitoredRegions = new HashMap<>();

    private final Context application;

    private BeaconManager(Context application) {
        this.application = application;
    }

    /** One manager per application (a new application, as in a new test, gets a new one). */
    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) instance = new BeaconManager(application);
        return instance;
    }

    /** The hook: the beacons now in range of this device. */
    public static synchronized void setBeaconsInRange(Collection<Beacon> beacons) {
        inRange = new ArrayList<>(beacons);
        if (instance != null) instance.mainHandler.post(instance::report);
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    /** A consumer already bound is not connected again. */
    public void bind(BeaconConsumer consumer) {
        if (consumers.add(consumer)) mainHandler.post(() -> {
            if (consumers.contains(consumer)) consumer.onBeaconServiceConnect();
        });
    }

    /** With the last consumer gone, the service stops ranging and monitoring. */
    public void unbind(BeaconConsumer consumer) {
        if (consumers.remove(consumer) && consumers.isEmpty()) {
            rangedRegions.clear();
            monitoredRegions.clear();
        }
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.add(notifier);
    }

    public void addMonitorNotifier(MonitorNotifier notifier) {
        monitorNotifiers.add(notifier);
    }

    public void removeAllRangeNotifiers() {
        rangeNotifiers.clear();
    }

    public void removeAllMonitorNotifiers() {
        monitorNotifiers.clear();
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.add(region);
        mainHandler.post(this::report);
    }

    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        monitoredRegions.put(region, null);
        mainHandler.post(this::report);
    }

    private void report() {
        List<Beacon> beacons;
        synchronized (BeaconManager.class) {
            beacons = inRange;
        }
        for (Region region : rangedRegions) {
            List<Beacon> matched = matching(beacons, region);
            for (RangeNotifier n : rangeNotifiers) n.didRangeBeaconsInRegion(matched, region);
        }
        for (Map.Entry<Region, Boolean> e : monitoredRegions.entrySet()) {
            boolean inside = !matching(beacons, e.getKey()).isEmpty();
            if (Boolean.valueOf(inside).equals(e.getValue())) continue;
            e.setValue(inside);
            for (MonitorNotifier n : monitorNotifiers) {
                if (inside) n.didEnterRegion(e.getKey());
                else n.didExitRegion(e.getKey());
                n.didDetermineStateForRegion(inside ? MonitorNotifier.INSIDE : MonitorNotifier.OUTSIDE, e.getKey());
            }
        }
    }

    private static List<Beacon> matching(List<Beacon> beacons, Region region) {
        List<Beacon> matched = new ArrayList<>();
        for (Beacon b : beacons) if (region.matchesBeacon(b)) matched.add(b);
        return matched;
    }
}
