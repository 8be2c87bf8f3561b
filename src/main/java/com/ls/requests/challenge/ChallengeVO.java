/*
 * A challenge record that moves between the local database and the challenge lists.
 * getContentValues and initialize map each field to a column by name. The isCompleted overloads
 * test a stats reading against the challenge's threshold. The metric decides between two tests:
 * comparing a number with the operator held in formula, or checking whether a position lies within
 * threshold distance of the challenge's own coordinates. Completion, activity and pending state
 * are stored as 0/1 integers. isUpcoming is not stored; it is recomputed from the start date
 * whenever setDate runs.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.utils.Units;

public class ChallengeVO extends AbstractEntity<Long> implements ChallengesItem {

    private int     id;
    private String  description;
    private String  iconUrl;
    private String  name;
    private float   threshold;
    private float   lat;
    private float   lon;
    private Metric  metric;
    private String  formula;
    private long    date;
    private long    dateEnd;
    private long    dateCompleted;

    private boolean isCompleted;
    private boolean isUpcoming;
    private boolean isActive;
    private boolean isPending;

    /**
     * Builds the row for the challenges table from every field except isUpcoming. metric must be
     * non-null, since its getMetric() string is written.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("date_end", dateEnd);
        values.put("date_completed", dateCompleted);
        values.put("description", description);
        values.put("icon_url", iconUrl);
        values.put("_id", id);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("metric", metric.getMetric());
        values.put("name", name);
        values.put("threshold", threshold);
        values.put("formula", formula);

        int isCompleted = this.isCompleted ? 1: 0;
        int isActive = this.isActive ? 1: 0;
        int isPending = this.isPending ? 1: 0;

        values.put("completed", isCompleted);
        values.put("active", isActive);
        values.put("pending", isPending);
        return values;
    }

    /**
     * Reads each column by name from the cursor's current row, so the cursor must sit on a row
     * that holds all fifteen columns.
     */
    public void initialize(Cursor cursor) {
        int dateIndex = cursor.getColumnIndex("date");
        int dateEndIndex = cursor.getColumnIndex("date_end");
        int dateCompletedIndex = cursor.getColumnIndex("date_completed");
        int descriptionIndex = cursor.getColumnIndex("description");
        int iconUrlIndex = cursor.getColumnIndex("icon_url");
        int idIndex = cursor.getColumnIndex("_id");
        int latIndex = cursor.getColumnIndex("lat");
        int lonIndex = cursor.getColumnIndex("lon");
        int metricIndex = cursor.getColumnIndex("metric");
        int nameIndex = cursor.getColumnIndex("name");
        int thresholdIndex = cursor.getColumnIndex("threshold");
        int formulaIndex = cursor.getColumnIndex("formula");
        int completedIndex = cursor.getColumnIndex("completed");
        int isActiveIndex = cursor.getColumnIndex("active");
        int isPendingIndex = cursor.getColumnIndex("pending");

        this.id = cursor.getInt(idIndex);
        this.description = cursor.getString(descriptionIndex);
        this.iconUrl = cursor.getString(iconUrlIndex);
        // Goes through setDate rather than the field, so isUpcoming is computed against
        // CentralTimer's time at load.
        this.setDate(cursor.getLong(dateIndex));
        this.dateEnd = cursor.getLong(dateEndIndex);
        this.dateCompleted = cursor.getLong(dateCompletedIndex);
        this.lat = cursor.getFloat(latIndex);
        this.lon = cursor.getFloat(lonIndex);
        // The stored text is turned back into a Metric through Metric.getMetric.
        this.metric = Metric.getMetric(cursor.getString(metricIndex));
        this.name = cursor.getString(nameIndex);
        this.threshold = cursor.getFloat(thresholdIndex);
        this.formula = cursor.getString(formulaIndex);

        int isCompletedInt = cursor.getInt(completedIndex);
        int isActiveInt = cursor.getInt(isActiveIndex);
        int isPendingInt = cursor.getInt(isPendingIndex);

        // Any nonzero integer reads as true, which matches the 1/0 written by getContentValues.
        this.isCompleted = isCompletedInt != 0;
        this.isActive = isActiveInt != 0;
        this.isPending = isPendingInt != 0;
    }

    /**
     * Widens the int id to the Long key type of AbstractEntity; ChallengesBuffer and ChallengesDao
     * compare and query by this value.
     */
    @Override
    public Long getId() {
        return (long) this.id;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    /**
     * The LATLON metric tests the stats position and every other metric tests the stats value.
     * Either path overwrites the isCompleted field with the result.
     */
    public boolean isCompleted(StatsVO stats) {
        if (Metric.LATLON == metric) {
            return isCompleted(stats.getLat(), stats.getLon());
        } else {
            return isCompleted(stats.getValue());
        }
    }

    /**
     * The first character of formula picks the operator, and any longer formula makes '<' or '>'
     * inclusive. '=' matches only when formula is exactly "=", and any other first character
     * yields false. For example, formula ">=" with threshold 10 and value 10 gives true, while ">"
     * gives false. An empty formula makes charAt(0) throw.
     */
    public boolean isCompleted(double value) {
        isCompleted = false;
        if (formula.charAt(0) == '<') { // < or <=
            if (formula.length() == 1) {
                isCompleted = value < threshold;
            } else {
                isCompleted = value <= threshold;
            }
        } else if (formula.charAt(0) == '>') { // > or >=
            if (formula.length() == 1) {
                isCompleted = value > threshold;
            } else {
                isCompleted = value >= threshold;
            }
        } else if (formula.charAt(0) == '=') { // =
            if (formula.length() == 1) {
                // Compares exactly, after the float threshold is widened to double.
                isCompleted = value == threshold;
            }
        }
        return isCompleted;
    }

    /**
     * Builds Locations for the challenge's stored point and the given one, and takes
     * Location.distanceTo in metres. That distance goes through
     * Units.convertDistanceKilometersMiles with the units type for code 0, and a result at or
     * under threshold counts as completed.
     */
    public boolean isCompleted(double lat, double lon) {
        isCompleted = false;
        Location myPosition = new Location("gps");
        myPosition.setLatitude(this.lat);
        myPosition.setLongitude(this.lon);

        Location userPosition = new Location("gps");
        userPosition.setLatitude(lat);
        userPosition.setLongitude(lon);

        Profile.UnitsType type = Profile.UnitsType.valueOf(0);
        float distance = userPosition.distanceTo(myPosition);

        if (Units.convertDistanceKilometersMiles(distance, type) <= threshold) {
            isCompleted = true;
        }
        return isCompleted;
    }

    public int getIdValue() {
        return id;
    }

    public void setIdValue(int id) {
        this.id = id;
    }

    public Metric getMetric() {
        return metric;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        // isUpcoming reflects the clock at the moment of this call only; it is not refreshed
        // later.
        isUpcoming = date > CentralTimer.currentTimeMillis();
        this.date = date;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isUpcoming() {
        return isUpcoming;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public long getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(long dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The constant 1 is what this class reports as its ChallengesItem type.
     */
    @Override
    public int getType() {
        return 1;
    }
}
