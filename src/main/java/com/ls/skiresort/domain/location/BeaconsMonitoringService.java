/*
 * A started service that connects the shared beacon manager from Model when the profile enables
 * the iBeacon feature, then monitors one region. Entering the region starts ranging with a
 * BeaconRangingHandler, and leaving it stops ranging. The isConnected flag makes repeated start
 * commands connect only once, and it lets onDestroy disconnect only when a connection was made.
 */
package com.ls.skiresort.domain.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.ls.skiresort.config.Model;
import com.ls.utils.BeaconRangingHandler;

import java.util.List;

public class BeaconsMonitoringService extends Service {

    private boolean isConnected;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (isConnected) {
            // Disconnecting also stops ranging and monitoring.
            Model.INSTANCE.getBeaconManager().disconnect();
            isConnected = false;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checking isConnected first keeps repeated start commands from registering listeners and
        // connecting again. If the feature is disabled, nothing connects and the flag stays false,
        // so a later start command can still connect.
        if (!isConnected && Model.INSTANCE.getProfileProxy().getFeatures().getIbeacon().isEnabled()) {
            connectBeaconManager();
            isConnected = true;
        }

        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance starts with isConnected false, so it connects again on its next start command.
        return START_STICKY;
    }

    private void connectBeaconManager() {
        // With the UUID, major and minor all null, the region is not limited to one particular
        // beacon.
        final Region region = new Region("rId", null, null, null);
        final BeaconManager beaconManager = Model.INSTANCE.getBeaconManager();
        beaconManager.setRangingListener(new BeaconRangingHandler(this));
        beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {
            @Override
            public void onEnteredRegion(Region region, List<Beacon> list) {
                try {
                    beaconManager.startRanging(region);
                } catch (RemoteException e) {
                    Log.e("Exception", "Cannot start ranging", e);
                }
            }

            @Override
            public void onExitedRegion(Region region) {
                try {
                    beaconManager.stopRanging(region);
                } catch (RemoteException e) {
                    Log.e("Exception", "Cannot stop ranging", e);

                }
            }
        });
        // Monitoring can only start once the beacon service is ready, so it is requested in the
        // connect callback. Both listeners are set before connecting.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    beaconManager.startMonitoring(region);
                } catch (RemoteException e) {
                    Log.e("Exception", "Cannot start monitoring", e);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }
}
