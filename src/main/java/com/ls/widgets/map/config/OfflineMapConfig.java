package com.ls.widgets.map.config;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The tile set of an offline map and the widget's options. The map's asset folder holds
 * {@value #DESCRIPTOR}, which gives the full image size (width, height), the tile size (tile_size)
 * and the zoom levels it has (min_level, max_level), and one folder per level with its tiles named
 * {@code <column>_<row>.png}. The image has its full size at max_level, and each level below halves
 * it.
 */
public class OfflineMapConfig {

    public static final String DESCRIPTOR = "map.properties";

    private final int imageWidth;
    private final int imageHeight;
    private final int tileSize;
    private final int minLevel;
    private final int maxLevel;
    private boolean zoomBtnsVisible = true;
    private boolean pinchZoomEnabled = true;

    public OfflineMapConfig(AssetManager assets, String rootFolder) throws IOException {
        Properties descriptor = new Properties();
        InputStream in = assets.open(rootFolder + "/" + DESCRIPTOR);
        try {
            descriptor.load(in);
        } finally {
            in.close();
        }
        imageWidth = Integer.parseInt(descriptor.getProperty("width").trim());
        imageHeight = Integer.parseInt(descriptor.getProperty("height").trim());
        tileSize = Integer.parseInt(descriptor.getProperty("tile_size").trim());
        minLevel = Integer.parseInt(descriptor.getProperty("min_level").trim());
        maxLevel = Integer.parseInt(descriptor.getProperty("max_level").trim());
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getTileSize() {
        return tileSize;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isZoomBtnsVisible() {
        return zoomBtnsVisible;
    }

    public void setZoomBtnsVisible(boolean zoomBtnsVisible) {
        this.zoomBtnsVisible = zoomBtnsVisible;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoomEnabled;
    }

    public void setPinchZoomEnabled(boolean pinchZoomEnabled) {
        this.pinchZoomEnabled = pinchZoomEnabled;
    }
}
