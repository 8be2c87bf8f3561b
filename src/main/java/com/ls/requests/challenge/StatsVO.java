/*
 * A mutable record that decides for itself whether it is worth posting and can be copied before it
 * is changed. shouldPost() compares the current value with the stored best, or checks that both
 * coordinates are set for a position. clone() gives a copy with its own challenge id list; every
 * other field is copied by value.
 */
package com.ls.requests.challenge;

import java.util.ArrayList;
import java.util.List;

/**
 * One metric of the user's stats for a resort and week: the current value, the best value sent so
 * far and the challenges it completed.
 */
public class StatsVO implements Cloneable {

    /**
     * A null metric falls through to the value comparison in shouldPost, as does any metric that
     * is not a position.
     */
    private Metric metric;
    private long resortId;
    private long statDate;
    private double value;
    private double maxValue;
    private double lat;
    private double lon;
    private boolean hasNewCompletedChallenges;
    private List<Integer> completedChallengeIds = new ArrayList<>();

    /**
     * A position is posted once it is known; any other metric when it beats the best value sent.
     */
    public boolean shouldPost() {
        // Both coordinates must be non-zero: lat 46.5 with lon 0.0 gives false, so a position on
        // the equator or the prime meridian is not posted.
        if (Metric.LATLON == metric) {
            return lat != 0.0 && lon != 0.0;
        }
        // The test is strict: against a maxValue of 12.0, a value of 12.0 gives false and 12.5
        // gives true; both default to 0.0, so a new record posts only a positive value.
        return value > maxValue;
    }

    public void addCompletedChallengeId(int challengeId) {
        // Ids are appended as given, and nothing checks for duplicates.
        completedChallengeIds.add(challengeId);
    }

    public List<Integer> getCompletedChallengeIds() {
        return completedChallengeIds;
    }

    public boolean hasNewCompletedChallenges() {
        return hasNewCompletedChallenges;
    }

    public void setHasNewCompletedChallenges(boolean hasNewCompletedChallenges) {
        this.hasNewCompletedChallenges = hasNewCompletedChallenges;
    }

    @Override
    public StatsVO clone() {
        try {
            StatsVO copy = (StatsVO) super.clone();
            // super.clone() copies only the list reference; without this new list, the copy and
            // the original would share one list and ids added to either would appear in both.
            copy.completedChallengeIds = new ArrayList<>(completedChallengeIds);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Can't happen because the class implements Cloneable; wrapping it keeps clone() free
            // of a checked exception.
            throw new AssertionError(e);
        }
    }

    public Metric getMetric() {
        return metric;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public long getResortId() {
        return resortId;
    }

    public void setResortId(long resortId) {
        this.resortId = resortId;
    }

    public long getStatDate() {
        return statDate;
    }

    public void setStatDate(long statDate) {
        this.statDate = statDate;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
