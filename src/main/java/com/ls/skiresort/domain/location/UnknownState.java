/*
 * Run-detection state used while the direction of travel is still unknown. Each altitude sample
 * widens the manager's overall minimum and maximum, with their times, and the RunInfo extremes.
 * Once the altitude has risen by the run-tracking threshold from the minimum, or fallen by that
 * amount from the maximum, it hands over to UphillState or DownhillState and stops buffering.
 */
package com.ls.skiresort.domain.location;

import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

public class UnknownState extends RunState {
 
	public UnknownState(RunsManager manager){
		// A buffer is opened as soon as this state exists, so samples seen while the direction is
		// undecided are kept until a switch stops buffering.
		manager.createBuffer();
	}

	@Override
	public void analiseAltitude(RunsManager manager, SpeedometerInfo newStatus) {
		if (newStatus.getAlt() > manager.getMaximumAltitude()) {
			manager.setMaximumAltitude(newStatus.getAlt()
					, CentralTimer.currentTimeMillis());
		}

		if (newStatus.getAlt() < manager.getMinimumAltitude()) {
			manager.setMinimumAltitude(newStatus.getAlt()
					, CentralTimer.currentTimeMillis());
		}

		RunInfo runInfo = manager.getRunInfo();

		if (newStatus.getAlt() > runInfo.getMaximumAltitude()) {
			runInfo.setMaximumAltitude(newStatus.getAlt());
		}

		if (newStatus.getAlt() < runInfo.getMinimumAltitude()) {
			runInfo.setMinimumAltitude(newStatus.getAlt());
		}

		// Rise test; for example, with a minimum of 1000, a threshold of 30 and an altitude of
		// 1030, the state becomes uphill. It is checked first, so a rise wins when both tests
		// would pass. When uphill is tracked, the downhill buffer is stopped and its result starts
		// a run.
		if (newStatus.getAlt() - manager.getMinimumAltitude() >= 
				newStatus.getRunTrackingThreshold()) {
			manager.setMaximumAltitude(newStatus.getAlt()
					, CentralTimer.currentTimeMillis());
			runInfo.setState("uphill");      
			manager.setCurrentRunState(new UphillState());
			if (!manager.isTrackUphillState()) {
				manager.stopUphillBuffering(newStatus);
			} else {
				SpeedometerInfo buffered = manager.stopDownhillBuffering(newStatus);
				manager.startRun(buffered);
			}

		} else if (manager.getMaximumAltitude() - newStatus.getAlt()
				>= newStatus.getRunTrackingThreshold()) {
			
			manager.setMinimumAltitude(newStatus.getAlt()
					, CentralTimer.currentTimeMillis());
			SpeedometerInfo buffered = manager.stopDownhillBuffering(newStatus);
			runInfo.setState("downhill");
			manager.startRun(buffered);
			manager.setCurrentRunState(new DownhillState());
		}

	}

	@Override
	public double distanceLeftToPerformSwitch(RunsManager manager, SpeedometerInfo newStatus) {
		double distanceLeftToDownHill = Math.max(0
				, newStatus.getRunTrackingThreshold() - (newStatus.getAlt() 
						- manager.getMinimumAltitude()));
		double distanceLeftToUpHill = Math.max(0
				, newStatus.getRunTrackingThreshold() - (manager.getMaximumAltitude() 
						- newStatus.getAlt()));
		return Math.min(distanceLeftToDownHill, distanceLeftToUpHill);
	}

}
