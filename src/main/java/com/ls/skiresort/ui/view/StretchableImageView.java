/*
 * An image view that takes the full width it is offered and sets its height to keep the drawable's
 * aspect ratio. With no drawable it falls back to normal measuring.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ls.volley.VolleyImageView;

public class StretchableImageView extends VolleyImageView {
    public StretchableImageView(Context context) {
        super(context);
    }

    public StretchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();

        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        final int diw = (drawable.getIntrinsicWidth() == 0 ? 1 : drawable
                .getIntrinsicWidth());
        // Integer arithmetic truncates: width 1080 with a 400x300 drawable gives 1080*300/400 =
        // 810. A zero intrinsic width is replaced by 1 above so the division cannot be by zero.
        final int height = width * drawable.getIntrinsicHeight() / diw;
        setMeasuredDimension(width, height);
    }
}
