/*
 * Identifies each request a command can make: twelve constants, each with an integer code and a
 * dotted string label. The WSResult built by doExecute carries one, so a receiver can tell which
 * request it answers.
 */
package com.ls.skiresort.model.wscommands;

public class WSMethod {
    public  static final WSMethod GET_MAP_DETAILS      = new WSMethod(
            Constants.GET_MAP_DETAILS, "get.map.details");
    public  static final WSMethod GET_WEATHER_REPORT   = new WSMethod(
            Constants.GET_WEATHER_REPORT, "get.weather.report");
    public  static final WSMethod GET_PHOTOS           = new WSMethod(
            Constants.GET_PHOTOS, "get.photos");
    public  static final WSMethod GET_WEATHER_FORECAST = new WSMethod(
            Constants.GET_WEATHER_FORECAST, "get.weather.forecast");
    public  static final WSMethod GET_VIDEOS           = new WSMethod(
            Constants.GET_VIDEOS, "get.videos");
    public  static final WSMethod GET_WEB_CAMS         = new WSMethod(
            Constants.GET_WEB_CAMS, "get.webcams");
    public  static final WSMethod GET_PANOS            = new WSMethod(
            Constants.GET_PANOS, "get.panos");
    public  static final WSMethod GET_EVENTS           = new WSMethod(
            Constants.GET_EVENTS, "get.events");
    public  static final WSMethod GET_DEALS            = new WSMethod(
            Constants.GET_DEALS, "get.deals");
    public  static final WSMethod GET_VIDEO_REPORT     = new WSMethod(
            Constants.GET_VIDEO_REPORT, "get.video.report");
    public  static final WSMethod GET_RESORT_CONFIG    = new WSMethod(
            Constants.GET_RESORT_CONFIG, "get.resort.config");
    public  static final WSMethod GET_TRANSFORM_TABLE  = new WSMethod(
            Constants.GET_TRANSFORM_TABLE, "get.resort.transform.table");

    private final int    value;
    private final String name;

    /**
     * Private, so the constants above are the only instances; each takes a distinct code from
     * Constants.
     */
    private WSMethod(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Compares codes rather than references, so two methods are equal exactly when their codes
     * match; the name plays no part.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WSMethod))
            return false;

        return ((WSMethod) o).intValue() == this.value;
    }

    /**
     * Interface fields are implicitly static final compile-time constants, so a switch on
     * intValue() can use them as case labels; for example, case Constants.GET_TRANSFORM_TABLE
     * matches code 12.
     */
    public interface Constants {

        int GET_MAP_DETAILS      = 1;
        int GET_WEATHER_REPORT   = 2;
        int GET_PHOTOS           = 3;
        int GET_WEATHER_FORECAST = 4;
        int GET_VIDEOS           = 5;
        int GET_WEB_CAMS         = 6;
        int GET_PANOS            = 7;
        int GET_EVENTS           = 8;
        int GET_DEALS            = 9;
        int GET_VIDEO_REPORT     = 10;
        int GET_RESORT_CONFIG    = 11;
        /**
         * A new method needs a code here not used above and a matching constant in the class.
         */
        int GET_TRANSFORM_TABLE  = 12;


    }

}
