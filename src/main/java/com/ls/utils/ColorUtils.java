/*
 * Colour helpers that convert colours to HSV with Color.colorToHSV, scale or mix the components,
 * and convert back with Color.HSVToColor; the single-array form used here yields a fully opaque
 * colour, so input alpha is dropped.
 */
package com.ls.utils;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {

    }

    /**
     * ratio weights the first colour: 1 gives the first, 0 the second. Hue is mixed linearly, so
     * hues 0 and 240 at 0.5 give 120 rather than going the short way round.
     */
    public static int blend(int colorFirst, int colorSecond, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float[] color1HSV = new float[3];
        Color.colorToHSV(colorFirst, color1HSV);
        final float[] color2HSV = new float[3];
        Color.colorToHSV(colorSecond, color2HSV);
        float h = (color1HSV[0] * ratio) + (color2HSV[0] * inverseRatio);
        float s = (color1HSV[1] * ratio) + (color2HSV[1] * inverseRatio);
        float v = (color1HSV[2] * ratio) + (color2HSV[2] * inverseRatio);
        return Color.HSVToColor(new float[] {h, s, v});
    }

    /**
     * Value is scaled by |1 - ratio|; ratio 0.2 keeps 80% of the brightness.
     */
    public static int makeDarkner(int color, float ratio) {
        final float inverseRatio = Math.abs(1f - ratio);
        final float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        float v = (colorHSV[2] * inverseRatio);
        return Color.HSVToColor(new float[] {colorHSV[0], colorHSV[1], v});
    }

    /**
     * Value becomes (v + 1) * |1 - ratio|; for v 0.4 and ratio 0.5 this gives 0.7.
     */
    public static int makeLighter(int color, float ratio) {
        final float inverseRatio = Math.abs(1f - ratio);
        final float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        float v = ((colorHSV[2] + 1f) * inverseRatio);
        return Color.HSVToColor(new float[] {colorHSV[0], colorHSV[1], v});
    }

}
