/*
 * Draws, below a row of tab children, a thin border across the whole width and a thicker indicator
 * under the selected tab. The pager's scroll position comes in through onViewPagerPageChanged,
 * which stores it and redraws. onDraw then moves the indicator's edges between the tab at that
 * position and the next one, and blends its colour when the two tabs' colours differ. Colours come
 * from the optional TabColorizer, else white.
 */
package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout. It draws a thin line along its bottom and, under the
 * selected tab, an indicator that follows the pager while it scrolls between two tabs.
 */
class SlidingTabStrip extends LinearLayout {

    private static final int INDICATOR_THICKNESS_DIPS = 3;
    private static final int BOTTOM_BORDER_THICKNESS_DIPS = 1;
    /**
     * Black with alpha 0x26 out of 0xFF, about 15% opaque.
     */
    private static final int BOTTOM_BORDER_COLOR = 0x26000000;
    private static final int DEFAULT_INDICATOR_COLOR = Color.WHITE;

    private final int mIndicatorThickness;
    private final int mBottomBorderThickness;
    private final Paint mIndicatorPaint = new Paint();
    private final Paint mBottomBorderPaint = new Paint();

    private int mSelectedPosition;
    private float mSelectionOffset;
    private SlidingTabLayout.TabColorizer mCustomTabColorizer;

    SlidingTabStrip(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, so without this neither the indicator nor the
        // border would be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Truncated to whole pixels: 3dp at density 1.5 is 4.5 and becomes 4.
        mIndicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * density);
        mBottomBorderThickness = (int) (BOTTOM_BORDER_THICKNESS_DIPS * density);
        mBottomBorderPaint.setColor(BOTTOM_BORDER_COLOR);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * @param position       the page on the left of the scroll (the selected page when idle)
     * @param positionOffset 0..1 towards the next page
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    private int getIndicatorColor(int position) {
        return mCustomTabColorizer != null
                ? mCustomTabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        // A position at or beyond the number of tabs added so far draws no indicator, only the
        // border.
        if (childCount > 0 && mSelectedPosition < childCount) {
            View selectedTab = getChildAt(mSelectedPosition);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            int color = getIndicatorColor(mSelectedPosition);

            // At the last tab there is no next tab to move toward, so the indicator stays under it
            // even with a positive offset.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                int nextColor = getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // nextColor goes first, so an offset of 0 keeps the current colour and 1 gives
                    // the next one.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }
                View nextTab = getChildAt(mSelectedPosition + 1);
                // Linear interpolation: a tab starting at 0 and the next one at 200, with offset
                // 0.25, give 0.25*200 + 0.75*0 = 50.
                left = (int) (mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right);
            }

            mIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }

        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
    }

    /**
     * Mixes two colours: a ratio of 1 gives color1, 0 gives color2.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRation = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
        // The result is always opaque, since alpha is dropped; blending white and black at 0.5
        // gives 127.5 per channel, cast down to 127.
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
