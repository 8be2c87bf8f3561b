/*
 * Holds two colour strings and converts colour text into an Android colour int.
 */
package com.ls.skiresort.domain.profile;

import android.graphics.Color;

public class Colors {
    private String accent;
    private String mapBackground;

    public String getAccent() {
        return accent;
    }

    public void setAccent(String accent) {
        this.accent = accent;
    }

    public String getMapBackground() {
        return mapBackground;
    }

    public void setMapBackground(String mapBackground) {
        this.mapBackground = mapBackground;
    }

    public int parseColor(String colorStr) {
        // A "0x" is turned into "#" so Color.parseColor accepts it, e.g. "0xFF3366" becomes
        // "#FF3366"; text it can't parse makes it throw IllegalArgumentException.
        if (colorStr.contains("0x")) {
            colorStr = colorStr.replaceFirst("0x", "#");
        }
        return Color.parseColor(colorStr);
    }
}
