/*
 * Turns horizontal flings into left or right swipe callbacks on a listener. The owner forwards
 * each touch event to onTouchEvent, which feeds the wrapped GestureDetector. This object is also
 * that detector's listener, so onFling and onSingleTapUp run inside that call, and their outcome
 * is then used to rewrite the event's action in place. The distance and velocity thresholds can be
 * changed at any time, and setEnabled(false) makes onTouchEvent ignore events entirely.
 */
package com.ls.skiresort.ui.view.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

    public final static int SWIPE_LEFT = 3;
    public final static int SWIPE_RIGHT = 4;

    private static final int ACTION_FAKE = 1000; //just an unused values

    private int SWIPE_MIN_DISTANCE = 200;
    private int SWIPE_MAX_DISTANCE = 1000;
    private int SWIPE_MIN_VELOCITY = 300;

    private boolean running = true;
    private boolean tapIndicator = false;

    private GestureDetector detector;
    private SwipeDetectorListener listener;


    public SwipeDetector(Context context, SwipeDetectorListener listener) {
        detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    /**
     * When disabled, the event is left untouched. Otherwise a handled fling rewrites the event to
     * ACTION_CANCEL, so later handlers of the same event see a cancel rather than the gesture's
     * end. A recorded single tap rewrites it to ACTION_DOWN and clears the flag. An event whose
     * action equals ACTION_FAKE becomes ACTION_UP.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!running)
            return;

        boolean result = detector.onTouchEvent(event);

        if (event.getAction() == ACTION_FAKE) {
            event.setAction(MotionEvent.ACTION_UP);
        } else if (result) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (tapIndicator) {
            event.setAction(MotionEvent.ACTION_DOWN);
            tapIndicator = false;
        }
    }

    public void setEnabled(boolean value) {
        this.running = value;
    }

    public void setSwipeMaxDistance(int distance) {
        this.SWIPE_MAX_DISTANCE = distance;
    }

    public void setSwipeMinDistance(int distance) {
        this.SWIPE_MIN_DISTANCE = distance;
    }

    public void setSwipeMinVelocity(int distance) {
        this.SWIPE_MIN_VELOCITY = distance;
    }

    public int getSwipeMaxDistance() {
        return SWIPE_MAX_DISTANCE;
    }

    public int getSwipeMinDistance() {
        return SWIPE_MIN_DISTANCE;
    }

    public int getSwipeMinVelocity() {
        return SWIPE_MIN_VELOCITY;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // With the defaults, a fling from x=500 to x=200 with velocityX -800 has distance 300 >
        // 200 and speed 800 > 300, and since e1 is right of e2 it reports SWIPE_LEFT. Travel above
        // 1000 on either axis returns false before any check. Both comparisons are strict, so
        // exactly 200 px does not count.
        float xDistance = Math.abs(e1.getX() - e2.getX());
        float yDistance = Math.abs(e1.getY() - e2.getY());

        velocityX = Math.abs(velocityX);
        velocityY = Math.abs(velocityY);
        boolean result = false;

        if (xDistance > this.SWIPE_MAX_DISTANCE || yDistance > this.SWIPE_MAX_DISTANCE)
            return false;

        if ( velocityX > this.SWIPE_MIN_VELOCITY && xDistance > this.SWIPE_MIN_DISTANCE) {
            if (e1.getX() > e2.getX()) {// right to left swipe
                listener.onSwipe(SWIPE_LEFT);
            } else {
                listener.onSwipe(SWIPE_RIGHT);
            }

            result = true;
        }

        return result;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapIndicator = true;
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) { return false; }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) { return false; }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) { return false; }

}
