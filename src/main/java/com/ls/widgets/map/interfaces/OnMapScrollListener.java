package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;

/**
 * Told each time the map moves on the screen.
 */
public interface OnMapScrollListener {

    void onScrolledEvent(MapWidget map, MapScrolledEvent event);
}
