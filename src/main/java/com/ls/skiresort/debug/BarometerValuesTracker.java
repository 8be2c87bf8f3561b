/*
 * Turns a stream of barometric altitude readings into a trend state of UP, DOWN or STALE. Each
 * setValue feeds the Stabiliser, takes its dispersion as the current accuracy, and compares the
 * reading with the last applied one. A change larger than both accuracies added together sets UP
 * or DOWN and records a new reference value, accuracy and time. Otherwise, once STALE_PERIOD_TIME
 * has passed since the last such move, the state becomes STALE.
 */
package com.ls.skiresort.debug;

import com.ls.skiresort.domain.simulation.CentralTimer;

/**
 * This class receive the barometer altitude values and
 * allows perform count of the current altitude accuracy using the Stabilizer
 * tracks the current trend
 */
public class BarometerValuesTracker {

    public static final long STALE_PERIOD_TIME = 5 *1000;

    public enum TrackingState {
        UNDEFINED, UP, DOWN, STALE
    }

    private Stabiliser stabiliser = new Stabiliser();

    private float lastApplyedValue;

    private long lastApplyedTimestamp;

    private TrackingState currentState = TrackingState.UNDEFINED;

    private float lastApplyedAccuracy;

    private float currentAccuracy;

    public float getCurrentAccuracy() {
        return currentAccuracy;
    }

    public void setCurrentAccuracy(float currentAccuracy) {
        this.currentAccuracy = currentAccuracy;
    }

    public void setValue(float value){
        stabiliser.setValue(value);
        currentAccuracy = stabiliser.getDispersion();

        float altitudeDifference = value - lastApplyedValue;
        // Example: last applied value 100 with accuracy 2 and current accuracy 1.5 gives a
        // threshold of 3.5, so 104 becomes UP, while 103 is ignored unless the stale period has
        // run out.
        if (Math.abs(altitudeDifference) > currentAccuracy + lastApplyedAccuracy){
            if (altitudeDifference > 0) {
                setState(TrackingState.UP, value);
            }
            if (altitudeDifference < 0) {
                setState(TrackingState.DOWN, value);
            }
        } else if (CentralTimer.currentTimeMillis() - lastApplyedTimestamp > STALE_PERIOD_TIME){
            setState(TrackingState.STALE, value);
        }
    }

    public void setState(TrackingState trackingState, float lastValue){
        // STALE leaves the reference untouched, so later readings are still measured against the
        // last real move.
        if (trackingState != TrackingState.STALE){
            lastApplyedValue = lastValue;
            lastApplyedAccuracy = currentAccuracy;
            lastApplyedTimestamp = CentralTimer.currentTimeMillis();
        }
        currentState = trackingState;
    }

    public TrackingState getCurrentState(){
        return currentState;
    }
}
