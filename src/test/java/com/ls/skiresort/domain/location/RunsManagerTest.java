/*
 * Feeds RunsManager a sequence of altitude-only locations, one per simulated minute, through at().
 * It then checks the run state the manager reports, the run count it writes into the shared
 * SpeedometerInfo, and the run record left in the trace store. The manager, info and trace proxy
 * live for one test, so the order of at() calls is the altitude profile being analysed. The app
 * clock CentralTimer is set to a fixed time before every location and put back after each test.
 */
package com.ls.skiresort.domain.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.speedometer.SpeedometerInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Run detection with the default 45 m threshold and uphill runs not tracked (the bundled
 * configuration): a run is a descent between a top and a bottom 45 m or more apart.
 */
@RunWith(RobolectricTestRunner.class)
public class RunsManagerTest {

    private final RunsManager manager = new RunsManager();
    private final SpeedometerInfo info = new SpeedometerInfo();
    private final TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
    /**
     * Start of the simulated clock, an hour before the real time; each location adds a minute to
     * it, so stored start times can be checked against base.
     */
    private final long base = System.currentTimeMillis() - 3600 * 1000;
    /**
     * Minutes elapsed on the simulated clock; it is read and then incremented, so the first
     * location falls exactly at base.
     */
    private int minute;

    @After
    public void resetClock() {
        // The timer is set through static calls, so without this reset the simulated time would
        // carry over into later tests that read CentralTimer.
        CentralTimer.setDefaultTimer();
    }

    /** One fix a minute on the app's clock. */
    private void at(double altitude) {
        CentralTimer.setupCurrentTimeMillis(base + minute++ * 60 * 1000L);
        Location location = new Location("gps");
        location.setAltitude(altitude);
        // The threshold is written into info before every analysis, so the manager reads 45 m from
        // it on each call.
        info.setRunTrackingThreshold(45);
        manager.analiseLocation(location, info);
    }

    @Test
    public void aDescentOpensARunAtTheThresholdAndAClimbFromItsBottomClosesIt() {
        at(2500);
        // 2500 down to 2460 is a 40 m drop, under the 45 m threshold, so the state stays unknown
        // and no run is stored.
        at(2460);
        assertTrue(manager.getCurrentRunState() instanceof UnknownState);
        assertNull(traceProxy.getLastUncompletedRun());

        // 2500 down to 2455 is exactly 45 m, which opens the run; its start is stamped at the top
        // (minute 0, base), not at this third location.
        at(2455);
        assertTrue(manager.getCurrentRunState() instanceof DownhillState);
        assertEquals(1, info.getRuns());
        RunVO run = traceProxy.getLastUncompletedRun();
        assertEquals("downhill", run.getState());
        assertEquals(base, run.getTimestampStart(), 1000);

        // A climb under the threshold is part of the run.
        at(2420);
        // From the low of 2420 up to 2460 is only 40 m, so the run goes on.
        at(2460);
        assertTrue(manager.getCurrentRunState() instanceof DownhillState);
        at(2400);
        // From the new low of 2400 up to 2445 is 45 m, which ends the run at its bottom (minute 5)
        // and switches to uphill; the count stays 1 because climbs are not counted as runs.
        at(2445);
        assertTrue(manager.getCurrentRunState() instanceof UphillState);
        assertNull(traceProxy.getLastUncompletedRun());
        RunVO done = traceProxy.getRun(run.getId());
        assertTrue(done.isCompleted());
        // From the top (minute 0) to the bottom (minute 5).
        assertEquals(5 * 60 * 1000L, done.getDuration(), 1000);
        assertEquals(1, info.getRuns());
    }

    @Test
    public void aClimbFirstOpensNoRunAndTheDescentFromItsTopDoes() {
        at(2400);
        // 2400 up to 2444 is 44 m, one short of the threshold.
        at(2444);
        assertTrue(manager.getCurrentRunState() instanceof UnknownState);
        at(2445);
        assertTrue(manager.getCurrentRunState() instanceof UphillState);
        at(2500);
        // From the top of 2500 down to 2456 is 44 m, so the state stays uphill and no run exists
        // yet.
        at(2456);
        assertTrue(manager.getCurrentRunState() instanceof UphillState);
        assertEquals(0, info.getRuns());
        assertNull(traceProxy.getLastUncompletedRun());

        // 2500 down to 2455 is 45 m below the top, which opens the first run.
        at(2455);
        assertTrue(manager.getCurrentRunState() instanceof DownhillState);
        assertEquals(1, info.getRuns());
        assertFalse(traceProxy.getLastUncompletedRun().isCompleted());
    }
}
