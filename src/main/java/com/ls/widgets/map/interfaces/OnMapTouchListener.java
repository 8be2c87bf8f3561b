package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

/**
 * Told of each tap on the map.
 */
public interface OnMapTouchListener {

    void onTouch(MapWidget map, MapTouchedEvent event);
}
