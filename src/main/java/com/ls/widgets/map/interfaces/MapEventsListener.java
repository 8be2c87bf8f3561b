package com.ls.widgets.map.interfaces;

/**
 * Told before and after each change of the map's zoom.
 */
public interface MapEventsListener {

    void onPreZoomIn();

    void onPostZoomIn();

    void onPreZoomOut();

    void onPostZoomOut();
}
