package com.ls.skiresort.domain.location;

/**
 * How often LocationService asks for fixes: NORMAL in the background, MAP while the map shows the
 * user, TRACK while a session is recorded. SpeedometerProxy stores the name.
 */
public enum UpdateType {
    NORMAL, MAP, TRACK
}
