package com.ls.skiresort.domain.location;

import android.os.Binder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binder handed to bound clients. It exposes the owning LocationService and a registry of
 * LocationObservers keyed by class name, kept in insertion order by a LinkedHashMap.
 */
public class LocationBinder extends Binder{
    private LocationService mLocationService;
    private Map<String, LocationObserver> mLocationObservers = new LinkedHashMap<>();

    public LocationBinder(LocationService locationService) {
        mLocationService = locationService;
    }

    /**
     * Adding under a name already present replaces the earlier observer, so each name has at most
     * one observer.
     */
    public void addLocationObserver(String className, LocationObserver locationObserver){
        mLocationObservers.put(className, locationObserver);
    }

    public void removeLocationObserver(String className){
        mLocationObservers.remove(className);
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller affect the registry.
     */
    public Map<String, LocationObserver> getLocationObservers() {
        return mLocationObservers;
    }

    public LocationService getLocationService() {
        return mLocationService;
    }
}
