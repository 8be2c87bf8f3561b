/*
 * Carries the snow figures of one report row as plain strings that the caller sets one by one.
 */
package com.ls.skiresort.ui.adapters.items;

/**
 * New snowfall, its message and the surface conditions.
 */
public class SnowReportItem implements ReportItem {

    public static final int TYPE = 6;

    private String mSnow;
    private String mSnowMessage;
    private String mConditions;

    /**
     * Each getter here returns an empty string for a value never set or set to null, so the row
     * can show it directly.
     */
    public String getSnow() {
        return mSnow != null ? mSnow : "";
    }

    public void setSnow(String snow) {
        mSnow = snow;
    }

    public String getSnowMessage() {
        return mSnowMessage != null ? mSnowMessage : "";
    }

    public void setSnowMessage(String snowMessage) {
        mSnowMessage = snowMessage;
    }

    public String getConditions() {
        return mConditions != null ? mConditions : "";
    }

    public void setConditions(String conditions) {
        mConditions = conditions;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
