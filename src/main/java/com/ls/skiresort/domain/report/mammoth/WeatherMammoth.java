/*
 * Pairs one snow report with one conditions record as a single result and holds the shared icon
 * base URL and timestamp format that the entity classes use.
 */
package com.ls.skiresort.domain.report.mammoth;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class WeatherMammoth {
    public static final String BASE_ICONS_URL = "http://www.resort-icons.example";
    /**
     * One static SimpleDateFormat shared by all callers; SimpleDateFormat is not thread-safe, so
     * concurrent use must be synchronized. The pattern has no zone field, so text is read in the
     * default time zone.
     */
    public static final DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private SnowReport mSnowReport;
    private Conditions mConditions;

    public SnowReport getSnowReport() {
        return mSnowReport;
    }

    public void setSnowReport(SnowReport snowReport) {
        this.mSnowReport = snowReport;
    }

    public Conditions getConditions() {
        return mConditions;
    }

    public void setConditions(Conditions conditions) {
        this.mConditions = conditions;
    }

    /**
     * Returns true only when both parts are null; an object holding either part alone is not
     * empty.
     */
    public boolean isEmpty() {
        return mSnowReport == null && mConditions == null;
    }
}
