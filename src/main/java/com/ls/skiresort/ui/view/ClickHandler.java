/*
 * A touch listener that reports a click when a finger lifts within 30 pixels of where it went down
 * on both axes, and ignores the gesture otherwise; it never consumes events.
 */
package com.ls.skiresort.ui.view;

import android.view.MotionEvent;
import android.view.View;

public class ClickHandler implements View.OnTouchListener {
    private float pointX, pointY;
    private int tolerance = 30;
    private OnClickListener onClickListener;

    public ClickHandler(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pointX = event.getX();
                pointY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Strict bounds: down at (100, 100) and up at (129, 100) is a click, but up at
                // (130, 100) is not.
                boolean sameX = pointX + tolerance > event.getX() && pointX - tolerance < event.getX();
                boolean sameY = pointY + tolerance > event.getY() && pointY - tolerance < event.getY();
                if (sameX && sameY){
                    // This is a click
                    if (onClickListener != null){
                        onClickListener.onClickTrigerred(v);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:{

                break;
            }
        }
        // Returning false leaves every event to the view's own handling.
        return false;
    }

    public interface OnClickListener {
        public void onClickTrigerred(View view);
    }
}
