/*
 * A single-line, end-ellipsized text view that shrinks its own text to fit: after each measure it
 * checks whether the last line was cut and, if so, lowers the size by one pixel and measures
 * again.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoScaleTextView extends FontTextView {

    private float mMinTextSize;


    public AutoScaleTextView(Context context) {
        super(context);
        initView();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        // Compared against getTextSize, so the floor is 20 pixels, not scaled units.
        mMinTextSize = 20;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    final float textSize = getTextSize();
                    // Shrink the text while it is ellipsized, but not below the minimum size
                    if (textSize > mMinTextSize) {
                        // Each pass shrinks the text by one pixel and calls measure, which runs
                        // onMeasure again, until the text fits or the floor is reached; text at 40
                        // px that fits at 35 px takes five extra passes.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
                        measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        }
    }
}
