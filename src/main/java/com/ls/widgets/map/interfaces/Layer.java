package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.model.MapObject;

/**
 * A layer of a map: objects kept by id and drawn together over the map image.
 */
public interface Layer {

    void setVisible(boolean visible);

    boolean isVisible();

    int getMapObjectCount();

    void clearAll();

    /**
     * Returns the object whose id equals the given one, or null.
     */
    MapObject getMapObject(Object id);

    /**
     * Adds the object; an object with an equal id is replaced.
     */
    void addMapObject(MapObject object);
}
