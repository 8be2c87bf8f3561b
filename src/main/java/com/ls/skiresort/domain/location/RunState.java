package com.ls.skiresort.domain.location;

import com.ls.speedometer.SpeedometerInfo;

/**
 * A state of the run state machine in RunsManager. RunsManager stores the class name, so the
 * subclasses keep their names.
 */
public abstract class RunState {

    public abstract void analiseAltitude(RunsManager manager, SpeedometerInfo info);

    /**
     * The altitude change in metres still needed before the state switches; 0 means a switch is due.
     */
    public abstract double distanceLeftToPerformSwitch(RunsManager manager, SpeedometerInfo info);
}
