package com.ls.widgets.map.events;

import java.util.ArrayList;

/**
 * A tap on the map: the touchable objects of visible layers under it, topmost first, and where it
 * fell, both on the full-size map image and on the widget.
 */
public class MapTouchedEvent {

    private final ArrayList<ObjectTouchEvent> touchedObjects;
    private final int mapX;
    private final int mapY;
    private final int screenX;
    private final int screenY;

    public MapTouchedEvent(ArrayList<ObjectTouchEvent> touchedObjects, int mapX, int mapY, int screenX, int screenY) {
        this.touchedObjects = touchedObjects;
        this.mapX = mapX;
        this.mapY = mapY;
        this.screenX = screenX;
        this.screenY = screenY;
    }

    public ArrayList<ObjectTouchEvent> getTouchedObjectIds() {
        return touchedObjects;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }
}
