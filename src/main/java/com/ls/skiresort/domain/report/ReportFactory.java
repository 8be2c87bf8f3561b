package com.ls.skiresort.domain.report;

public class ReportFactory {

    /**
     * Creates a report with the given name and empty condition values.
     *
     * @param name a report name
     * @return the new Report
     */
    public static Report create(String name) {
        Report result = new Report();
        result.name = name;

        // Only the fields set here start as empty strings. mapId, icon, the 48-hour, 72-hour and
        // 7-day snowfall and both surface conditions stay null.
        result.base = "";

        result.temp = "";
        result.tempHigh = "";
        result.tempLow = "";

        result.snowfallOverNight = "";

        result.weatherConditions = "";

        result.windDirection = "";
        result.windSpeed = "";

        return result;
    }
}
