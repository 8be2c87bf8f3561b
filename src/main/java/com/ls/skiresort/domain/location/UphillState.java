/*
 * Run-detection state while climbing. Each sample widens the RunInfo extremes. A new high raises
 * the manager's maximum and stops uphill buffering, and a fall of the run-tracking threshold below
 * that maximum switches to DownhillState. Times here come from System.currentTimeMillis, not
 * CentralTimer.
 */
package com.ls.skiresort.domain.location;

import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

public class UphillState extends RunState {


	@Override
	public void analiseAltitude(RunsManager manager, SpeedometerInfo newStatus) {
		RunInfo runInfo = manager.getRunInfo();

		if (newStatus.getAlt() > runInfo.getMaximumAltitude()) {
			runInfo.setMaximumAltitude(newStatus.getAlt());
		}

		if (newStatus.getAlt() < runInfo.getMinimumAltitude()) {
			runInfo.setMinimumAltitude(newStatus.getAlt());
		}
		
		if (newStatus.getAlt() < manager.getMinimumAltitude()) {
			// This step can never occur. Just a prophylaxis scheme
			manager.setMinimumAltitude(newStatus.getAlt()
					, System.currentTimeMillis());
		}
		
		// A new high is recorded and the method returns, so the drop test is skipped for that
		// sample.
		if (newStatus.getAlt() > manager.getMaximumAltitude()) {
			manager.setMaximumAltitude(newStatus.getAlt()
					, System.currentTimeMillis());
			manager.stopUphillBuffering(newStatus);
			return;
		}
		
		// For example, with a maximum of 2000 and a threshold of 30, an altitude of 1970 switches
		// to downhill. When uphill is tracked as a run, that run is stopped first, and the info
		// from stopUphillBuffering starts the downhill run.
		if (manager.getMaximumAltitude() - newStatus.getAlt() 
				>= newStatus.getRunTrackingThreshold()) {
			manager.setMinimumAltitude(newStatus.getAlt()
					, System.currentTimeMillis());
			SpeedometerInfo status = null; 
			if (!manager.isTrackUphillState()) {
				status = manager.stopUphillBuffering(newStatus);	
			} else {
				manager.stopRun(newStatus);
				status = manager.stopUphillBuffering(newStatus);
			}
			runInfo.setState("downhill");
			manager.startRun(status);
			manager.setCurrentRunState(new DownhillState());
		} else if (newStatus.getAlt() < manager.getMaximumAltitude()) {
			// In case the chairlift did not reach minimum
			manager.createBuffer();
		}
	}


	@Override
	public double distanceLeftToPerformSwitch(RunsManager manager, SpeedometerInfo newStatus) {
		return Math.max(0, newStatus.getRunTrackingThreshold() - (manager.getMaximumAltitude() - newStatus.getAlt()));
	}

}
