package com.ls.skiresort.utils;

/**
 * A point with double coordinates.
 */
public class PointD {

    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointD(PointD source) {
        this(source.x, source.y);
    }

    @Override
    public String toString() {
        return "PointD(" + x + ", " + y + ")";
    }
}
