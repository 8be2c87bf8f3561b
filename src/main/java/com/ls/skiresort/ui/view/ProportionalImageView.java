/*
 * An ImageView that sizes itself to its drawable's aspect ratio when the two measure specs have
 * different modes. In every other case it measures like a normal ImageView.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {
    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ProportionalImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!applyDimentionsBasedOnImage(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns false, leaving measurement to ImageView, when there is no drawable, when the
     * drawable has no positive intrinsic size, or when both specs share a mode.
     */
    private boolean applyDimentionsBasedOnImage(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable image = getDrawable();
        if (image == null) {
            return false;
        }
        int dw = image.getIntrinsicWidth();
        int dh = image.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return false;
        }
        float proportion = ((float) dw) / ((float) dh);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == heightMode) {
            return false;
        }
        // Derive the AT_MOST or UNSPECIFIED width from the other side, keeping the image's aspect ratio
        if (widthMode == Integer.MIN_VALUE || widthMode == MeasureSpec.UNSPECIFIED) {
            // Example: a 400x200 image gives proportion 2.0, so with width AT_MOST and height
            // EXACTLY 300 the width becomes 600. The height stays at its spec size.
            widthSize = (int) (((float) heightSize) * proportion);
        } else {
            // Otherwise the width keeps its spec size and the height follows it; for example,
            // width 300 over proportion 2.0 gives 150, with the float result truncated.
            heightSize = (int) (((float) widthSize) / proportion);
        }
        super.setMeasuredDimension(widthSize, heightSize);
        return true;
    }
}
