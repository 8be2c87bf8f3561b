/*
 * Creates drawables in code rather than from resources: filled rounded or plain rectangles in a
 * given colour, and layered or state-based drawables built from them for progress bars, check-in
 * buttons and plain buttons. Corner sizes come from the DP constants, which convert
 * density-independent pixels using the system display density.
 */
package com.ls.skiresort;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

public final class DrawableFactory {


    /**
     * Computed once at class load and truncated to int; at density 2.625, DP_5 is 13.125, stored
     * as 13.
     */
    public final static int DP_2 = (int) (Resources.getSystem().getDisplayMetrics().density * 2);
    public final static int DP_3 = (int) (Resources.getSystem().getDisplayMetrics().density * 3);
    public final static int DP_5 = (int) (Resources.getSystem().getDisplayMetrics().density * 5);

    private DrawableFactory() {
    }

    public static Drawable createProgressBarDrawable(int color) {
        // Eight values, an x and a y radius for each of the four corners, all DP_2 here.
        float[] outerRadii = new float[8];
        outerRadii[0] = outerRadii[1] = outerRadii[2] = outerRadii[3] = outerRadii[4] = outerRadii[5] = outerRadii[6] = outerRadii[7] = DP_2;
        Drawable background = createRound(Color.TRANSPARENT, outerRadii);
        Drawable backgroundClip = createRound(Color.TRANSPARENT, outerRadii);
        backgroundClip = new ClipDrawable(backgroundClip, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable progressClip = createRound(color, outerRadii);
        progressClip = new ClipDrawable(progressClip, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable[] layers = new Drawable[3];
        layers[0] = background;
        layers[1] = backgroundClip;
        layers[2] = progressClip;

        // The layer ids let a ProgressBar find its background, secondary and main progress layers.
        // The clip layers reveal from the left in proportion to their level, and only the progress
        // layer is coloured.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public static Drawable createCheckinSelector(int standby, int selected) {
        Drawable standbyDrawable = createRoundBig(standby);
        Drawable selectedDrawable = createRoundBig(selected);

        StateListDrawable drawable = new StateListDrawable();

        // A StateListDrawable uses the first entry whose states all match, so focus or press shows
        // the selected shape and any other enabled state shows the standby shape.
        drawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, standbyDrawable);

        return drawable;
    }

    public static Drawable createButtonSelector(int aMorphologyColor, int selected) {
        ColorDrawable selectedDrawable = new ColorDrawable(selected);
        ColorDrawable morphologyDrawable = new ColorDrawable(aMorphologyColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        // The negative attribute matches any state that is not pressed.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, morphologyDrawable);
        return drawable;
    }

    public static Drawable createRoundBig(int color) {
        final float[] outerR = new float[8];
        outerR[0] = outerR[1] = outerR[2] = outerR[3] = outerR[4] = outerR[5] = outerR[6] = outerR[7] = DP_5;
        return createRound(color, outerR);
    }

    public static Drawable createRoundSmall(int color) {
        final float[] outerR = new float[8];
        outerR[0] = outerR[1] = outerR[2] = outerR[3] = outerR[4] = outerR[5] = outerR[6] = outerR[7] = DP_3;
        return createRound(color, outerR);
    }

    public static Drawable createRound(int color, float[] ourerRadius) {
        // Null inset and inner radii give a solid rounded rectangle filled with the paint colour.
        RoundRectShape checkin = new RoundRectShape(ourerRadius, null, null);

        ShapeDrawable drawable = new ShapeDrawable(checkin);

        Paint checkinPaint = drawable.getPaint();
        checkinPaint.setColor(color);

        return drawable;
    }

    public static Drawable createDrawable(int color) {
        RectShape rectangle = new RectShape();

        ShapeDrawable starShape = new ShapeDrawable(rectangle);

        Paint starShapePaint = starShape.getPaint();
        starShapePaint.setColor(color);

        return starShape;
    }

}
