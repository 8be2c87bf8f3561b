/*
 * Downhill phase of the run-tracking states. Each altitude sample updates the altitude extremes of
 * the run and of the manager. A climb of at least the tracking threshold above the lowest altitude
 * ends the downhill run and switches the manager to UphillState. When uphill tracking is on, an
 * uphill run then starts from the sample that stopDownhillBuffering returns.
 */
package com.ls.skiresort.domain.location;

import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

public class DownhillState extends RunState {
    @Override
    public void analiseAltitude(final RunsManager runsManager, SpeedometerInfo info) {
        RunInfo run = runsManager.getRunInfo();

        if (info.getAlt() > run.getMaximumAltitude()){
            run.setMaximumAltitude(info.getAlt());
        }

        if (info.getAlt() < run.getMinimumAltitude()){
            run.setMinimumAltitude(info.getAlt());
        }

        if (info.getAlt() > runsManager.getMaximumAltitude()){
            runsManager.setMaximumAltitude(info.getAlt(), CentralTimer.currentTimeMillis());
        }

        // A new low moves the bottom down, and the climb needed to switch is measured from it. For
        // example, with a low of 1000 m and a threshold of 30 m, a sample at 1029 stays downhill
        // and one at 1030 switches. On a switch, the manager's maximum is reset to the current
        // altitude.
        if (info.getAlt() < runsManager.getMinimumAltitude()){
            runsManager.setMinimumAltitude(info.getAlt(), CentralTimer.currentTimeMillis());
            runsManager.stopDownhillBuffering(info);
        } else if (info.getAlt() - runsManager.getMinimumAltitude() >= info.getRunTrackingThreshold()) {
            runsManager.setMaximumAltitude(info.getAlt(), CentralTimer.currentTimeMillis());
            runsManager.stopRun(info);

            if (!runsManager.isTrackUphillState()){
                runsManager.stopDownhillBuffering(info);
            } else {
                SpeedometerInfo infoUp = runsManager.stopDownhillBuffering(info);
                run.setState("uphill");
                runsManager.startRun(infoUp);
            }

            runsManager.setCurrentRunState(new UphillState());

        } else {
            // A sample above the low but under the threshold may start a climb, so a buffer is
            // created. A sample equal to the low does nothing.
            if (info.getAlt() > runsManager.getMinimumAltitude()){
                runsManager.createBuffer();
            }
        }
    }

    @Override
    public double distanceLeftToPerformSwitch(RunsManager runsManager, SpeedometerInfo info) {
        // Climb still needed: the threshold minus the height above the low, never below 0. For
        // example, threshold 30, low 1000 and altitude 1012 give 18.
        return Math.max(0, info.getRunTrackingThreshold() - (info.getAlt() - runsManager.getMinimumAltitude()));
    }
}
