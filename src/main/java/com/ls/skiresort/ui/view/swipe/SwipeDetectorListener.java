package com.ls.skiresort.ui.view.swipe;

/**
 * Told of each horizontal fling that SwipeDetector recognizes.
 */
public interface SwipeDetectorListener {

    /**
     * @param swipeDirection SwipeDetector.SWIPE_LEFT or SwipeDetector.SWIPE_RIGHT
     */
    void onSwipe(int swipeDirection);
}
