/*
 * Wraps each non-null bitmap in a circular rounded drawable before it is shown, while null clears
 * the image through the plain ImageView path.
 */
package com.ls.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * VolleyImageView that shows its loaded image cropped to a circle, as for avatars.
 */
public class VolleyCircleImageView extends VolleyImageView {

    /**
     * The three constructors mirror VolleyImageView's, for creating the view in code and from XML.
     */
    public VolleyCircleImageView(Context context) {
        super(context);
    }

    public VolleyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            super.setImageBitmap(null);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // A circular drawable uses half the shorter side as its radius, so a non-square bitmap
        // shows as a circle of its shorter side.
        drawable.setCircular(true);
        setImageDrawable(drawable);
    }
}
