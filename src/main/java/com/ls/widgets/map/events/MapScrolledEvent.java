package com.ls.widgets.map.events;

/**
 * How far the map moved on the screen, in pixels; positive when it moved right or down.
 */
public class MapScrolledEvent {

    private final int dx;
    private final int dy;

    public MapScrolledEvent(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int getDX() {
        return dx;
    }

    public int getDY() {
        return dy;
    }
}
