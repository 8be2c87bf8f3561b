package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /**
     * Don't let anyone instantiate this class.
     */
    private DrawableUtil() {
    }

    /**
     * Builds a filter that drops the original pixel colors, uses the channels of the given color
     * as constant offsets and inverts the pixel alpha against the alpha of the given color.
     * @param color The color to build the filter from.
     * @return The color filter.
     */
    public static ColorFilter getInvertedColorFilter(int color) {
        // Get the values for the filter:
        float alpha = Color.alpha(color) / 255f;
        float red = Color.red(color) / 255f;
        float green = Color.green(color) / 255f;
        float blue = Color.blue(color) / 255f;

        // Pixel colors are dropped. The alpha row gives color alpha minus pixel alpha: with color
        // alpha 255, pixel alpha 200 becomes 55 and opaque pixels become transparent.
        return new ColorMatrixColorFilter(
                new float[] {
                     0,  0,  0,  0, 255f * red, // R = 255 * red
                     0,  0,  0,  0, 255f * green, // G = 255 * green
                     0,  0,  0,  0, 255f * blue, // B = 255 * blue
                     0,  0,  0,  -1, 255f * alpha // A = 255 * alpha - Pa
                }
        );
    }

    /**
     * this one multiplies the alpha and the rgb colors by the new color's
     * @param color the new color
     * @return - {@see ColorMatrixColorFilter}
     */
    public static ColorFilter getDirectColorFilter (int color)
    {
        // Get the values for the filter:
        float alpha = Color.alpha(color) / 255f;
        float red = (float)Color.red(color) / 255f;
        float green = (float)Color.green(color) / 255f;
        float blue = (float) Color.blue(color) / 255f;

        // Each channel is scaled by the color channel. For example, red 0x80 (about 0.502) turns
        // pixel red 200 into about 100.
        return new ColorMatrixColorFilter(
                new float[]{
                        red,  0,  0,  0, 0, // R = red * Pr
                        0,  green,  0,  0, 0, // G = green * Pg
                        0,  0,  blue,  0, 0, // B = blue * Pb
                        0,  0,  0,  alpha, 0 // A = alpha * Pa
                }
        );
    }

    public static Drawable getStyledDrawable(Context context, int drawableRes, int color, boolean shouldInvertColors) {
        Drawable compoundDrawable = context.getResources().getDrawable(drawableRes);
        return getStyledDrawable(compoundDrawable, color, shouldInvertColors);
    }

    public static Drawable getStyledDrawable(Drawable drawable, int color, boolean shouldInvertColors) {
        // This copies and mutates so the filter does not leak into other drawables of the same
        // resource. The drawable must have a constant state.
        Drawable compoundDrawable = drawable.getConstantState().newDrawable().mutate();

        if (shouldInvertColors) {
            compoundDrawable.setColorFilter(getInvertedColorFilter(color));
        } else {
                compoundDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return compoundDrawable;
    }

    public static Drawable toBitmapDrawable(Drawable drawable) {
        Rect bounds = drawable.getBounds();
        // Empty bounds fall back to intrinsic size times system density, e.g. 24 at density 2.0
        // gives 48. These bounds are also set on the drawable itself.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        int w, h;

        if (bounds.isEmpty()) {
            w = (int) (drawable.getIntrinsicWidth() * scale);
            h = (int) (drawable.getIntrinsicHeight() * scale);
            bounds.set(0, 0, w, h);
            drawable.setBounds(bounds);
        } else {
            w = bounds.width();
            h = bounds.height();
        }

        // A width or height of zero or less, for example from a drawable without intrinsic size,
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return new BitmapDrawable(bitmap);
    }

    public static int darkenColor(int color, float factorZeroToOne) {
        float[] hsv = new float[3];

        int alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);

       // Only brightness changes and alpha is kept. A value of 0.8 with factor 0.5 becomes 0.4.
       hsv[2] *= factorZeroToOne;

        return Color.HSVToColor(alpha, hsv);
    }

    public static int darkenColor(int from) {
        return darkenColor(from, 0.50f);
    }

    public static int lighterColor(int color, float factorZeroToOne) {
        float toWhite = Math.abs(1 - factorZeroToOne);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // With factor 0.5 a value of 0.6 becomes 0.8. Alpha is dropped, so the result is opaque.
        hsv[2] = (hsv[2] + 1) * toWhite;
        return Color.HSVToColor(hsv);
    }

    public static int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;

        float t1, t2, t3;
        float[] colorA = new float[3];
        Color.colorToHSV(color1, colorA);

        float[] colorB = new float[3];
        Color.colorToHSV(color2, colorB);

        // Hue is averaged linearly, so hues 350 and 10 at ratio 0.5 give 180, not 0. ratio weights
        // color1.
        t1 = colorA[0] * ratio + colorB[0] * inverseRatio;
        t2 = colorA[1] * ratio + colorB[1] * inverseRatio;
        t3 = colorA[2] * ratio + colorB[2] * inverseRatio;

        // Alpha of both inputs is dropped. The result is opaque.
        return Color.HSVToColor(new float[] {t1, t2, t3});
    }
}
