package com.ls.skiresort.domain.tracerecord.widgets;

import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.PointD;

import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

/**
 * Controls the drawing of traces in the map one after another in async task.
 */
public class SubtracesAnimator extends AsyncTask<Long, TraceRecordImageDatasetManager.MapLocationVO, Long> {

    private static final long MAXIMUM_DELAY_TIME = 5000L;
    private static final long ANIMATION_FRAME_INTERVAL_MILIS = 50L;

    private static final float DEFAULT_ANIMATION_SPEED_FACTOR = .04f;

    private final List<TraceRecordImageDatasetManager.SubtraceVO> subtraces;
    private SubtracesAnimator.RunsAnimatorListener listener;
    private float animationSpeedFactor = DEFAULT_ANIMATION_SPEED_FACTOR;
    private Object pauseLock;
    private long currentPosition = -1;

    private SubtracesAnimator.RunsAnimatorState state;

    /**
     * Fill the list with the subtraces to animate one after another.
     */
    public SubtracesAnimator(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {
        this.subtraces = subtraces;
        // Sorts the caller's list in place by the subtraces' natural order. doInBackground needs
        // each subtrace to start right after the previous one ends.
        Collections.sort(this.subtraces);

        Assert.assertNotNull("Subtrace can't be null", subtraces);
        Assert.assertEquals("Subtraces list can't be empty", subtraces.isEmpty(), false);
        this.state = RunsAnimatorState.NEW;
        pauseLock = new Object();
    }

    /**
     * Starts the animation from the first subtrace, or resumes it if it was paused.
     * @return True if the animation was resumed or started.
     *  False if it could not be started.
     */
    public boolean start() {

        if (this.state == RunsAnimatorState.PAUSED) {
            this.resume();
            return true;
        }

        // A fresh start begins at the first position of the earliest subtrace after sorting.
        return this.startFromPosition(subtraces.get(0).getFirstItemPosition());
    }

    /**
     *
     * @param position - points position
     * @return True if a point with this position was found and the animation was started.
     */
    public boolean startFromPosition(long position) {

        // An AsyncTask can be executed only once, so only a NEW animator may start.
        Assert.assertSame("You can start new emulation only once", RunsAnimatorState.NEW, this.state);

        boolean isFound = false;

        // There is no early exit; the loop only records whether any subtrace holds the position.
        for (TraceRecordImageDatasetManager.SubtraceVO subtrace : this.subtraces) {
            if (subtrace.containsPointWithPosition(position)) {
                isFound = true;
            }
        }

        if (isFound) {
            // RUNNING is set before execute so that pause() works at once.
            this.state = RunsAnimatorState.RUNNING;
            this.execute(position);
            return true;
        }
        return false;
    }

    @Override
    protected void onPreExecute() {

        if (listener != null) {
            listener.onPlaybackStarted(this);
        }

        super.onPreExecute();
    }

    @Override
    protected Long doInBackground(Long... startingPoints) {

        long startingPoint = startingPoints[0];
        // Subtraces up to the one holding the starting point are walked without a check. After
        // it, the walk stops at the first gap, e.g. subtraces 0..9, 10..19, 25..30 started at 0
        // play only the first two; the positions in between lie on another map.
        currentPosition = -1;
        TraceRecordImageDatasetManager.MapLocationVO lastLocation = null;

        // `current` tracks the interpolated point; each intermediate frame is published as its
        // own copy.
        TraceRecordImageDatasetManager.MapLocationVO displayingLocation = new TraceRecordImageDatasetManager.MapLocationVO(null);
        PointD current = new PointD(0., 0.);
        displayingLocation.setTransformedLocation(current);
        /**
         * Iterate through all subtraces
         */
        for (TraceRecordImageDatasetManager.SubtraceVO subtrace: this.subtraces) {

            if (this.state == RunsAnimatorState.STOPPED) {
                break;
            }

            /**
             * Check that current item is the next item
             */
            if (subtrace.getFirstItemPosition() > startingPoint
                    && subtrace.getFirstItemPosition() != currentPosition + 1) {
                break;
            }

            /**
             * Iterate through current subtrace locations
             */
            for (TraceRecordImageDatasetManager.MapLocationVO location : subtrace.getLocations()) {

                currentPosition = location.getPosition();

                waitWhilePaused();

                // Stop is checked once per location, not per frame, so a stop takes effect after
                // the current segment's frames (at most MAXIMUM_DELAY_TIME). It ends this
                // subtrace's loop, and the outer loop then ends too.
                if (this.state == RunsAnimatorState.STOPPING) {
                    this.state = RunsAnimatorState.STOPPED;
                    break;
                }
                // Locations before the start are skipped with no delay and no drawing.
                if (currentPosition < startingPoint) {
                    // we are still going to our starting point
                    // just to omit drawing till we come there.
                    continue;
                }

                // The starting location is not published; it only anchors the first segment.
                if (currentPosition == startingPoint) {
                    // we came to our starting point
                    // Drawing everything from this point.
                    lastLocation = location;
                    continue;
                }

                /**
                 * Calculate amount of frames between to points to emulate smooth drawing
                 */
                long timeInterval = Math.min(MAXIMUM_DELAY_TIME,
                        (long) ((location.getLocation().getTime() - lastLocation.getLocation().getTime())
                                * animationSpeedFactor));
                // Example: a time gap of 10000 * 0.04 = 400 gives 8 frames of 50 and a remainder
                // of 0. The 5000 cap limits a segment to 100 frames.
                int framesCount = (int) (timeInterval / ANIMATION_FRAME_INTERVAL_MILIS);
                long timeForLastDelta = timeInterval % ANIMATION_FRAME_INTERVAL_MILIS;

                // Share of the segment covered per frame; 50 / 400 = 0.125, so 8 frames reach the
                // endpoint. A zero interval divides to infinity, but framesCount is then 0 and the
                // deltas go unused.
                double frameTimePortion = ((double) ANIMATION_FRAME_INTERVAL_MILIS) / ((double) timeInterval);

                double deltaX = (location.getTransformedLocation().x - lastLocation.getTransformedLocation().x) * frameTimePortion;
                double deltaY = (location.getTransformedLocation().y - lastLocation.getTransformedLocation().y) * frameTimePortion;

                // Each segment restarts from the recorded point, so interpolation error doesn't
                // carry over.
                current.x = lastLocation.getTransformedLocation().x;
                current.y = lastLocation.getTransformedLocation().y;

                /**
                 * Send frames for drawing library
                 */
                for (int i = 0; i < framesCount; i ++) {
                    current.x = current.x + deltaX;
                    current.y = current.y + deltaY;

                    TraceRecordImageDatasetManager.MapLocationVO frameLocation = new TraceRecordImageDatasetManager.MapLocationVO(null);
                    frameLocation.setTransformedLocation(new PointD(current.x, current.y));
                    publishProgressAfter(frameLocation, ANIMATION_FRAME_INTERVAL_MILIS);

                    // Pause is honoured between frames. The worker waits on pauseLock until
                    // resume() notifies. Interrupts are ignored and the state is rechecked.
                    waitWhilePaused();


                }
                // The recorded location is published last, so each segment ends exactly on the
                // real point.
                publishProgressAfter(location, timeForLastDelta);

                lastLocation = location;
            }
        }

        // Shares the lock with stop(). STOPPED is kept; any other state, including STOPPING set
        // after the last check, becomes FINISHED.
        synchronized (this) {
            if (this.state != RunsAnimatorState.STOPPED) {
                this.state = RunsAnimatorState.FINISHED;
            }
        }
        return currentPosition;
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (state == RunsAnimatorState.PAUSED) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Sleeps before publishing. An interrupt only shortens the delay.
     */
    private void publishProgressAfter(TraceRecordImageDatasetManager.MapLocationVO mapLocationVO, long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        publishProgress(mapLocationVO);
    }

    @Override
    protected void onProgressUpdate(TraceRecordImageDatasetManager.MapLocationVO... values) {
        if (this.listener != null) {
            this.listener.onPointDisplaying(this, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Long currentDeltaPosition) {
        if (this.listener != null) {
            this.listener.onPlaybackFinished(this, currentDeltaPosition);
        }
    }

    /**
     * Pause current animation
     *
     * @return True if animator was paused.
     */
    public boolean pause() {
        L.e("Pausing animator");
        // Only a RUNNING animator can pause. The worker blocks at its next frame boundary.
        if (this.state == RunsAnimatorState.RUNNING) {

            synchronized(pauseLock) {
                this.state = RunsAnimatorState.PAUSED;
                L.d("Animation paused");
                return true;
            }
        } else {
            L.d("animation isn't running");
            return false;
        }
    }

    public boolean resume() {

        if (this.state == RunsAnimatorState.PAUSED) {
            synchronized(pauseLock) {
                this.state = RunsAnimatorState.RUNNING;
                // Wakes the worker blocked in doInBackground.
                pauseLock.notifyAll();
                L.d("Animation resumed");
                return true;
            }
        }
        return false;
    }

    /**
     * Stops current animator.
     *
     * @return true if any animation was stopped. False otherwise.
     */
    public boolean stop() {
        // Resumes first so that a paused worker leaves wait() and can reach the STOPPING check.
        this.resume();
        synchronized (this) {
            if (this.state != RunsAnimatorState.STOPPED && this.state != RunsAnimatorState.FINISHED) {
                this.state = RunsAnimatorState.STOPPING;

                return true;
            }
            return false;
        }
    }

    public void setListener(SubtracesAnimator.RunsAnimatorListener listener) {
        this.listener = listener;
    }

    public float getAnimationSpeedFactor() {
        return animationSpeedFactor;
    }

    /**
     * Scales the recorded time gaps; 0.04 plays 25 times faster. It is read per segment, so a
     * change applies from the next location.
     */
    public void setAnimationSpeedFactor(float animationSpeedFactor) {
        this.animationSpeedFactor = animationSpeedFactor;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Interface to report about animation events
     */
    public interface RunsAnimatorListener {

        /**
         *  Called when animator starts
         *
         * @param animator Sender
         */
        void onPlaybackStarted(SubtracesAnimator animator);

        /**
         * Called every time the animator wants to display new point
         * @param animator Sender
         * @param newLocation A new point which should be displayed
         */
        void onPointDisplaying(SubtracesAnimator animator, TraceRecordImageDatasetManager.MapLocationVO newLocation);

        /**
         * Called when point animation is finished
         * @param animator Sender
         * @param lastTracePoint The last displayed point position
         */
        void onPlaybackFinished(SubtracesAnimator animator, Long lastTracePoint);
    }

    /**
     * NEW -> RUNNING <-> PAUSED; stop() gives STOPPING, which the worker turns into STOPPED; a
     * completed walk gives FINISHED.
     */
    private enum RunsAnimatorState {
        NEW, RUNNING, PAUSED, STOPPING, STOPPED, FINISHED

    }
}
