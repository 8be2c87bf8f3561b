// Stand-in for the Estimote SDK's BeaconManager. There is no beacon radio here: the beacons in
// range are the lines of a data file, "<uuid> <major> <minor> <measuredPower> <rssi>" ('#' starts a
// comment), read from the path in the system property "estimote.beacons", else from
// stubs/estimote-beacons.txt under the working directory. connect() reports the service ready,
// monitoring reports entering a region when a listed beacon matches it, and ranging reports the
// matching beacons once a second until it is stopped; disconnect() stops all of it. Callbacks come
// on the main thread.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    private static final String TAG = "BeaconManager";
    private static final long RANGING_PERIOD_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Region, Runnable> rangedRegions = new HashMap<>();
    private RangingListener rangingListener;
    private MonitoringListener monitoringListener;

    public BeaconManager(Context context) {
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void setMonitoringListener(MonitoringListener listener) {
        monitoringListener = listener;
    }

    public void connect(final ServiceReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
    }

    public void startMonitoring(final Region region) throws RemoteException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Beacon> inRange = beaconsIn(region);
                if (monitoringListener == null) {
                    return;
                }
                if (inRange.isEmpty()) {
                    monitoringListener.onExitedRegion(region);
                } else {
                    monitoringListener.onEnteredRegion(region, inRange);
                }
            }
        });
    }

    public void startRanging(final Region region) throws RemoteException {
        stopRanging(region);
        Runnable scan = new Runnable() {
            @Override
            public void run() {
                if (rangingListener != null) {
                    rangingListener.onBeaconsDiscovered(region, beaconsIn(region));
                }
                handler.postDelayed(this, RANGING_PERIOD_MS);
            }
        };
        rangedRegions.put(region, scan);
        handler.post(scan);
    }

    public void stopRanging(Region region) throws RemoteException {
        Runnable scan = rangedRegions.remove(region);
        if (scan != null) {
            handler.removeCallbacks(scan);
        }
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        rangedRegions.clear();
    }

    private static List<Beacon> beaconsIn(Region region) {
        List<Beacon> result = new ArrayList<>();
        File file = new File(System.getProperty("estimote.beacons", "stubs/estimote-beacons.txt"));
        if (!file.isFile()) {
            return result;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
                if (f.length < 5) {
                    continue;
                }
                Beacon beacon = new Beacon(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                        Integer.parseInt(f[3]), Integer.parseInt(f[4]));
                if (region.matches(beacon)) {
                    result.add(beacon);
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "Cannot read " + file, e);
        }
        return result;
    }
}
