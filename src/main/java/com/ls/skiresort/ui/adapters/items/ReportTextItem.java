/*
 * Holds the report's text for one row of the report list.
 */
package com.ls.skiresort.ui.adapters.items;

/**
 * Today's report text.
 */
public class ReportTextItem implements ReportItem {

    public static final int TYPE = 7;

    private String mReport;

    /**
     * A report never set, or set to null, reads as an empty string.
     */
    public String getReport() {
        return mReport != null ? mReport : "";
    }

    public void setReport(String report) {
        mReport = report;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
