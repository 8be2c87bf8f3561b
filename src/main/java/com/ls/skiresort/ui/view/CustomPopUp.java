/*
 * A PopupWindow that shows a given view above or below an anchor view, aligned to the anchor's
 * left edge, center or right edge. The popup view is measured at its wrap-content size, and a
 * width or height of zero or less falls back to that measurement. The alignment then shifts the x
 * position by the difference between the popup and anchor widths.
 */
package com.ls.skiresort.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ls.skiresort.R;

public class CustomPopUp extends PopupWindow {

    private final View popUpView;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Never consumes touches, so the popup's own handling goes on for every event.
     */
    private final View.OnTouchListener customPopUpTouchListenr = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    public CustomPopUp(View _popUpView) {
        super(_popUpView);
        initView();
        setTouchListener();
        popUpView = _popUpView;
        setAnimationStyle(R.style.Animation_Popup);
    }

    public void showAbove(View anchor) {
        showAbove(anchor, 0, 0, 0);
    }

    public void showAbove(View anchor, int width, int height) {
        showAbove(anchor, width, height, 0);
    }

    /**
     * Width and height only steer placement, and the window itself stays at the WRAP_CONTENT size
     * set in initView; any align value other than center or right keeps the left edges together.
     */
    public void showAbove(View anchor, int width, int height, int align) {
        popUpView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (width <= 0) {
            width = popUpView.getMeasuredWidth();
        }
        if (height <= 0) {
            height = popUpView.getMeasuredHeight();
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int xPos = location[0];
        // Places the popup's bottom edge at the anchor's top edge on screen.
        int yPos = location[1] - height;

        // Differentiate placement
        if (align == ALIGN_CENTER) {
            // Centers the popup on the anchor: an anchor at x 200 that is 100 wide, with a
            // 300-wide popup, gives 200 - (150 - 50) = 100, so both centers sit at 250.
            xPos = xPos - (width / 2 - anchor.getWidth() / 2);
        } else if (align == ALIGN_RIGHT) {
            // Lines up the right edges: with the same numbers, 200 - (300 - 100) = 0, so both end
            // at 300.
            xPos = xPos - (width - anchor.getWidth());
        }

        // Apply view location
        showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void showBelow(View anchor) {
        showBelow(anchor, 0, 0);
    }

    public void showBelow(View anchor, int width) {
        showBelow(anchor, width, 0);
    }

    /**
     * Since we are showing pop up window beneath the anchor,
     * we do not take into consideration the height.
     *
     * @param anchor
     * @param width
     * @param align
     */
    public void showBelow(View anchor, int width, int align) {
        popUpView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (width <= 0) {
            width = popUpView.getMeasuredWidth();
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Only the alignment shift survives, because the screen x is subtracted again when it is
        // passed to showAsDropDown.
        int xPos = location[0];

        // Differentiate placement
        if (align == ALIGN_CENTER) {
            xPos = xPos - (width / 2 - anchor.getWidth() / 2);
        } else if (align == ALIGN_RIGHT) {
            xPos = xPos - (width - anchor.getWidth());
        }

        // Drop-down offsets are relative to the anchor, not to the screen
        showAsDropDown(anchor, xPos - location[0], 0);
    }


    private void initView() {
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }

    private void setTouchListener() {
        setTouchInterceptor(customPopUpTouchListenr);
    }

    public View getPopUpView() {
        return popUpView;
    }

}
