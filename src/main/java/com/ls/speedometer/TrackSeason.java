package com.ls.speedometer;

/**
 * A ski season, which runs from October 1 to September 30 of the next year and is named by both
 * years, for example "2014-2015".
 */
public class TrackSeason {
    private final int startYear;

    public TrackSeason(int startYear) {
        this.startYear = startYear;
    }

    public int getStartYear() {
        return startYear;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackSeason && ((TrackSeason) o).startYear == startYear;
    }

    @Override
    public int hashCode() {
        return startYear;
    }

    @Override
    public String toString() {
        return startYear + "-" + (startYear + 1);
    }
}
