/*
 * Plays back a recorded run as an animation that can span several maps. startPlayback resolves the
 * map for position 0, asks the delegate for that map's TraceView and starts animating its
 * subtraces. When a view reports completion at a position, the player resolves the map for the
 * next position and continues there. If there is no such map, it finishes and tells the delegate.
 * Only the current view has the player as listener, since the previous one is detached and stopped
 * first. Start, pause, resume and stop change state only when the view reports that it handled the
 * request.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.util.List;

import junit.framework.Assert;

public class RunPlayer implements TraceView.OnPlaybackCompletedListener {

    private long runId;
    private TraceRecordImageDatasetManager runManager;
    private RunPlayerDelegate delegate;
    private PlaybackState currentState;
    private TraceView currentPlaybackView;

    public RunPlayer(TraceRecordImageDatasetManager manager, long runId,
            RunPlayerDelegate delegate) {
        this.runId = runId;
        this.delegate = delegate;
        this.runManager = manager;
        // Starts as FINISHED, so isFinished is true before any playback.
        this.currentState = PlaybackState.FINISHED;
        // Fails with an AssertionFailedError at construction when no delegate is given.
        Assert.assertNotNull("Delegate can't be null", this.delegate);
    }

    public boolean startPlayback(String mapId) {
        // Position 0 is the run's first point, and the map resolved for it, not mapId itself, is
        // the one animated.
        String mapForPosition = runManager.getMapForPosition(0L, mapId);
        List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = prepareViewForPlayback(
                mapForPosition);
        // When the view declines, the state is left as it was, though the view has already been
        // swapped and listens to this player.
        boolean handledByView = currentPlaybackView.startSubtraceAnimation(subtraces);
        if (handledByView) {
            currentState = PlaybackState.RUNNING;
        }
        return handledByView;
    }

    public void stopPlayback() {
        if (currentPlaybackView != null) {
            // Detached before stopping, so no later callback from this view can advance playback.
            currentPlaybackView.setListener(null);
            boolean handledByView = currentPlaybackView.stopSubtraceAnimation();
            if (handledByView) {
                currentState = PlaybackState.FINISHED;
            }
        }
    }

    public void pausePlayback() {
        if (currentPlaybackView != null) {
            boolean handledByView = currentPlaybackView.pauseSubtraceAnimation();
            if (handledByView) {
                currentState = PlaybackState.PAUSED;
            }
        }
    }

    public void resumePlayback() {
        if (currentPlaybackView != null) {
            boolean handledByView = currentPlaybackView.resumeSubtraceAnimation();
            if (handledByView) {
                currentState = PlaybackState.RUNNING;
            }
        }
    }

    @Override
    public void onPlaybackCompletedAtPosition(TraceView imageTraceView, Long position) {
        performPalybackComplete(imageTraceView.getMapId(), position);
    }

    private void performPalybackComplete(String mapId, Long position) {
        // Continues from the point after the finished one. A view completing at 57 looks up the
        // map for 58, and a null result ends playback.
        long newSubtracePosition = position + 1;
        String mapForNewId = runManager.getMapForPosition(newSubtracePosition, mapId);
        if (mapForNewId != null) {
            List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = prepareViewForPlayback(
                    mapForNewId);
            currentPlaybackView.startSubtraceAnimationFromPosition(subtraces,
                    newSubtracePosition);
            // Set to RUNNING without a result from the view, unlike startPlayback.
            currentState = PlaybackState.RUNNING;
        } else {
            currentState = PlaybackState.FINISHED;
            this.delegate.onPlaybackFinished(this);
        }
    }

    private List<TraceRecordImageDatasetManager.SubtraceVO> prepareViewForPlayback(String mapId) {
        // Read from the previous view before it is replaced, then applied to the new one so the
        // user's choice carries across maps; with no view yet it is true.
        boolean previousAutocenterStatus = autocenterMap();
        List<TraceRecordImageDatasetManager.SubtraceVO> subtraces
                = runManager.getSubtracesForMap(mapId);
        if (currentPlaybackView != null) {
            currentPlaybackView.showUserLocationMarker(false);
            currentPlaybackView.setListener(null);
            // The listener is cleared before stopping, so this stop does not call back into
            // performPalybackComplete.
            currentPlaybackView.stopSubtraceAnimation();
        }
        // currentPlaybackView is still the previous view here, so this passes the same value as
        // previousAutocenterStatus.
        currentPlaybackView = this.delegate.viewForMapId(this, mapId, autocenterMap());
        // The delegate must return a view for every map the run crosses.
        Assert.assertNotNull(
                "Map view for id:" + mapId + " not fond, please, add TraceView for this map",
                currentPlaybackView);
        currentPlaybackView.setListener(this);
        currentPlaybackView.setAutocenterMap(previousAutocenterStatus);
        return subtraces;
    }

    /**
     * Moves playback to another map only if one of that map's subtraces begins or ends after the
     * current position. It then continues from the position after the current one, on whatever map
     * getMapForPosition resolves for it.
     */
    public void forcePlaybackJumpToMapWithId(String mapId) {
        if (currentPlaybackView != null) {
            List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = runManager
                    .getSubtracesForMap(mapId);
            if (subtraces == null || subtraces.isEmpty()) {
                return;
            }
            // -10 means that no subtrace continues after the current position
            long startNewPosition = -10;
            long currentPlaybackPosition = currentPlaybackView.getCurrentPosition();
            L.e("Current position:" + currentPlaybackPosition);
            for (TraceRecordImageDatasetManager.SubtraceVO subtrace : subtraces) {
                // With current position 100, a subtrace from 120 to 180 matches by its start and
                // one from 50 to 150 matches by its end, while one from 20 to 80 does not.
                if ((subtrace.getFirstPoint() != null
                        && subtrace.getFirstItemPosition() > currentPlaybackPosition)
                        || (subtrace.getLastPoint() != null
                        && currentPlaybackPosition < subtrace.getLastItemPosition())) {
                    // Keeps the current position, not the subtrace's start, and
                    // performPalybackComplete then adds one.
                    startNewPosition = currentPlaybackPosition;
                    break;
                }
            }
            if (startNewPosition != -10) {
                L.e("New position:" + startNewPosition);
                performPalybackComplete(mapId, startNewPosition);
            } else {
                L.e("There are no new positions");
            }
        }
    }

    public long getRunId() {
        return runId;
    }

    public boolean isPaused() {
        return currentState == PlaybackState.PAUSED;
    }

    public boolean isFinished() {
        return currentState == PlaybackState.FINISHED;
    }

    public boolean isRunning() {
        return currentState == PlaybackState.RUNNING;
    }

    public boolean autocenterMap() {
        // With no view yet, autocentering defaults to on.
        return currentPlaybackView != null ? currentPlaybackView.isAutocenterMap() : true;
    }

    private enum PlaybackState {
        RUNNING,
        PAUSED,
        FINISHED
    }

    /**
     * Supplies a TraceView for each map id and receives the end-of-playback notice.
     */
    public interface RunPlayerDelegate {
        TraceView viewForMapId(RunPlayer runPlayer, String mapId, boolean autocenterEnabled);

        void onPlaybackFinished(RunPlayer runPlayer);
    }
}
