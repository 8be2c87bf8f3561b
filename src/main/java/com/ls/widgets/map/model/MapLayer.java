package com.ls.widgets.map.model;

import android.view.View;

import com.ls.widgets.map.interfaces.Layer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A layer of a map widget. Its objects are drawn in the order they were first added, and each
 * change redraws the widget.
 */
public class MapLayer implements Layer {

    private final long id;
    private final View map;
    private final Map<Object, MapObject> objects = new LinkedHashMap<Object, MapObject>();
    private boolean visible = true;

    public MapLayer(long id, View map) {
        this.id = id;
        this.map = map;
    }

    public long getId() {
        return id;
    }

    /**
     * A copy, so the layer may change while it is walked.
     */
    public List<MapObject> getMapObjects() {
        return new ArrayList<MapObject>(objects.values());
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public int getMapObjectCount() {
        return objects.size();
    }

    @Override
    public void clearAll() {
        for (MapObject object : objects.values()) {
            object.setLayer(null);
        }
        objects.clear();
        invalidate();
    }

    @Override
    public MapObject getMapObject(Object id) {
        return objects.get(id);
    }

    @Override
    public void addMapObject(MapObject object) {
        object.setLayer(this);
        objects.put(object.getId(), object);
        invalidate();
    }

    void invalidate() {
        map.postInvalidate();
    }
}
