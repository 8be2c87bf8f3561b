package com.ls.speedometer;

/**
 * A ski season, which runs from October 1 to September 30 of the next year; seasons with the same
 * start year are equal.
 */
public class TrackSeason {
    private final int startYear;

    public TrackSeason(int startYear) {
        this.startYear = startYear;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackSeason && ((TrackSeason) o).startYear == startYear;
    }

    @Override
    public int hashCode() {
        return startYear;
    }
}
