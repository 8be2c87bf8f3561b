package com.ls.widgets.map.events;

/**
 * An object under a tap, named by its layer id and its own id.
 */
public class ObjectTouchEvent {

    private final long layerId;
    private final Object objectId;

    public ObjectTouchEvent(long layerId, Object objectId) {
        this.layerId = layerId;
        this.objectId = objectId;
    }

    public long getLayerId() {
        return layerId;
    }

    public Object getObjectId() {
        return objectId;
    }
}
