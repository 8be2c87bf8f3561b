package com.ls.skiresort.model.helper;

/**
 * What the map needs to draw one trail: its svg file, its offset as a fraction of the map size and
 * its scale.
 */
public class TrailInfoVO {

    private final Integer id;
    private final String fileName;
    private final Float offsetX;
    private final Float offsetY;
    private final int scale;

    public TrailInfoVO(Integer id, String fileName, Float offsetX, Float offsetY, int scale) {
        this.id = id;
        this.fileName = fileName;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }

    public Integer getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public Float getOffsetX() {
        return offsetX;
    }

    public Float getOffsetY() {
        return offsetY;
    }

    public int getScale() {
        return scale;
    }
}
