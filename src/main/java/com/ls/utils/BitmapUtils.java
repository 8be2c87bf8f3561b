/*
 * Builds new bitmaps from a source image: one crops its centred square, the other masks it to a
 * rounded rectangle, and the two can be chained to get a rounded square.
 */
package com.ls.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap getBitmapRect(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 300x200 bitmap the side is 200, so the crop starts at x 50, y 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /**
     * A copy of the bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        // SRC_IN keeps the bitmap's pixels only where the black rounded rectangle was drawn, so
        // the mask must be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
