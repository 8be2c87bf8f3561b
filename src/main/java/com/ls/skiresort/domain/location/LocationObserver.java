package com.ls.skiresort.domain.location;

import android.location.Location;

import com.ls.speedometer.SpeedometerInfo;

/**
 * Registered on a LocationBinder; LocationService calls it on the main thread for every fix.
 */
public interface LocationObserver {

    void onLocationChanged(Location location, SpeedometerInfo speedometerInfo);
}
