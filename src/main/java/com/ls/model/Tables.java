/*
 * Holds the database table and column names as string constants, with one nested class per table.
 * In each class, NAME gives the table name and the COLUMN_ constants give its columns. There is no
 * state or behaviour here. The string value, not the Java identifier, is what any statement built
 * from a constant names, so changing a value renames the table or column for all such statements.
 * Many strings repeat across tables, such as "_id", "map_id", "title" and "active". Each is only
 * meaningful together with its own table's NAME.
 */
package com.ls.model;

/**
 * Acts purely as a namespace. Run is the only nested class with a private constructor, so the
 * others can be instantiated even though they hold nothing but constants.
 */
public class Tables {

    /**
     * The table name is "tracker_settings", which differs from the class name. Searching for the
     * class name and searching for the table string give different results. Five setting columns
     * sit beside "_id".
     */
    public static final class TrackSettings {
        public static final String NAME = "tracker_settings";
        /**
         * "_id" is the column name Android's CursorAdapter requires in the rows it binds. Most
         * classes below declare COLUMN_ID with this same value.
         */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MEASUREMENT_SYSTEM = "measurement_system";
        public static final String COLUMN_RUN_TRACKING = "run_tracking";
        public static final String COLUMN_STOP_STATIONARY = "stop_stationary";
        public static final String COLUMN_STOP_OUTSIDE_RESORT = "stop_outside_resort";
        public static final String COLUMN_STOP_BATTERY_VALUE = "stop_battery_value";
    }

    /**
     * A row carries three separate identifiers: the local "_id", "server_id" and "guid". Code that
     * looks up or matches runs must use the one that fits its source.
     */
    public static final class Run {

        public static final String NAME = "table_runs";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_SERVER_ID = "server_id";
        public static final String COLUMN_GUID = "guid";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_TIMESTAMP_START = "timestamp_start";
        public static final String COLUMN_DISTANCE = "distance";
        public static final String COLUMN_VERTICAL_DISTANCE = "vertical_distance";
        public static final String COLUMN_CALORIES = "calories";
        public static final String COLUMN_MAX_ALTITUDE = "max_altitude";
        public static final String COLUMN_MAX_SPEED = "max_speed";
        public static final String COLUMN_COMPLETED = "completed";
        public static final String COLUMN_SYNCED = "synced";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_MIGRATED = "migrated";

        /**
         * Blocks instantiation of this holder. Its static constants can still be read as usual.
         */
        private Run(){}
    }

    /**
     * Declares no COLUMN_ID. As far as these constants show, rows can only be told apart by
     * COLUMN_RUN_ID together with COLUMN_TIME.
     */
    public static final class Location {

        public static final String NAME = "locations";
        public static final String COLUMN_RUN_ID = "run_id";
        /**
         * The stored name is "tracking_time", not "time", so code that copies column names from
         * Photo or Video would not match this table.
         */
        public static final String COLUMN_TIME = "tracking_time";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_ALTITUDE = "altitude";
        public static final String COLUMN_SPEED = "speed";
        public static final String COLUMN_BEARING = "bearing";
        public static final String COLUMN_ACCURACY = "accuracy";
        public static final String COLUMN_PROVIDER = "provider";

    }

    /**
     * The date column here is "_date", with a leading underscore. Conditions, Wall and Track use
     * the same value, while Notification, Challenges and XForecast use "date". A query touching
     * both groups must take each table's own constant.
     */
    public static final class SnowReport {

        public static final String NAME = "table_snow_report";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DATE = "_date";
        public static final String COLUMN_SEASON_TOTAL = "season_total";
        public static final String COLUMN_STORM_TOTAL = "storm_total";
        public static final String COLUMN_SNOWFALL_24_HOUR = "snowfall_24_hour";
        public static final String COLUMN_SNOWFALL_48_HOUR = "snowfall_48_hour";
        public static final String COLUMN_SNOWFALL_72_HOUR = "snowfall_72_hour";
        public static final String COLUMN_BASE_DEPTH_TOTAL = "base_depth_total";
        public static final String COLUMN_REPORT_TEXT = "report_text";
        public static final String COLUMN_SNOWFALL_DAILY = "snowfall_daily";
        public static final String COLUMN_SNOWFALL_DAILY_MESSAGE = "snowfall_daily_message";
        public static final String COLUMN_SURFACE = "surface";
        public static final String COLUMN_SURFACE_SECONDARY = "surface_secondary";

    }

    /**
     * COLUMN_SPEED and COLUMN_DIRECTION have the same values as the columns of the same names in
     * Wind. The link to SnowReport is carried only by the column named "snow_report_id".
     */
    public static final class BaseLocation {

        public static final String NAME = "table_base_location";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DEPTH = "depth";
        public static final String COLUMN_SNOW_REPORT_ID = "snow_report_id";
        public static final String COLUMN_SPEED = "speed";
        public static final String COLUMN_DIRECTION = "direction";

    }

    /**
     * Road, Wind and ForecastMammoth each declare a "condition_id" column. Roads and wind also
     * appear here as single text columns ("roads_message", "wind_description").
     */
    public static final class Conditions {

        public static final String NAME = "table_conditions";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DATE = "_date";
        public static final String COLUMN_TEMPURATURE_F = "tempurature_f";
        public static final String COLUMN_TEMPURATURE_PMF = "tempurature_pmf";
        public static final String COLUMN_CURRENT_CONDITION_NAME = "current_condition_name";
        public static final String COLUMN_CURRENT_CONDITION_ICON = "current_condition_icon";
        public static final String COLUMN_ROADS_MESSAGE = "roads_message";
        public static final String COLUMN_ROADS_UPDATED = "roads_updated";
        public static final String COLUMN_WIND_DESCRIPTION = "wind_description";

    }

    /**
     * Shares "name", "description" and "condition_id" with Road. It adds "temp_f" and "icon".
     */
    public static final class ForecastMammoth {

        public static final String NAME = "table_forecast_mammoth";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_CONDITION_ID = "condition_id";
        public static final String COLUMN_TEMP_F= "temp_f";
        public static final String COLUMN_ICON = "icon";

    }

    public static final class Road {

        public static final String NAME = "table_road";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_CONDITION_ID = "condition_id";

    }

    /**
     * Its "speed" and "direction" column names are plain, whereas Reports stores the same kind of
     * data as "wind_speed" and "wind_direction".
     */
    public static final class Wind {

        public static final String NAME = "table_wind";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DIRECTION = "direction";
        public static final String COLUMN_SPEED = "speed";
        public static final String COLUMN_CONDITION_ID = "condition_id";

    }

    /**
     * Every column value except "_id" starts with an underscore. For example, the name column here
     * is "_name", not the "name" used by Road, Wind and DefinedArea.
     */
    public static final class Wall {

        public static final String NAME = "table_wall";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "_name";
        public static final String COLUMN_USER_ID = "_user_id";
        public static final String COLUMN_MESSAGE = "_message";
        public static final String COLUMN_DATE = "_date";
        public static final String COLUMN_IMAGE_URL = "_image_url";
        public static final String COLUMN_SOCIAL = "_social";

    }

    /**
     * "isNew" is stored in camel case, unlike most column names here. The constant's value must be
     * used exactly as written.
     */
    public static final class Deals {

        public static final String NAME = "table_deals";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_IS_NEW = "isNew";
        public static final String COLUMN_PHOTO = "photo";
        public static final String COLUMN_URL = "url";

    }

    /**
     * Camera, Photo, Video and Panorama follow one pattern. Each has "map_id", "title", "x", "y"
     * and its own id column ("camera_id", "photo_id", "video_id", "panorama_id").
     */
    public static final class Camera {

        public static final String NAME = "table_cameras";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_CAMERA_ID = "camera_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_X = "x";
        public static final String COLUMN_Y = "y";

    }

    /**
     * Adds a "time" column to the shared map-item pattern. Video has the same column.
     */
    public static final class Photo {

        public static final String NAME = "table_photos";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_PHOTO_ID = "photo_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_X = "x";
        public static final String COLUMN_Y = "y";
        public static final String COLUMN_TIME = "time";

    }

    /**
     * Declares no COLUMN_ID and keys nothing by "_id". Its "iconUrl" column has the same
     * camel-case value as Reports.COLUMN_ICON_URL.
     */
    public static final class XForecast {

        public static final String NAME = "table_xforecast";
        public static final String COLUMN_DAY = "day";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_LOW = "low";
        public static final String COLUMN_HIGH = "high";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_ICON_URL = "iconUrl";
        public static final String COLUMN_SUMMARY = "summary";
        public static final String COLUMN_SNOWFALL = "snowfall";
        public static final String COLUMN_MAP_ID = "map_id";

    }

    /**
     * The two URL columns carry a leading underscore ("_video_url", "_thumbnail_url"), while the
     * other columns of this table do not.
     */
    public static final class Video {

        public static final String NAME = "table_videos";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_VIDEO_ID = "video_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_X = "x";
        public static final String COLUMN_Y = "y";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_VIDEO_URL = "_video_url";
        public static final String COLUMN_THUMBNAIL_URL = "_thumbnail_url";
        public static final String COLUMN_SERVICE = "service";

    }

    /**
     * Has the same columns as Lift, except that the colour column here is "statusColour" where
     * Lift uses "status_colour". It also adds "specialType", "difficulty" and "groomed". Code
     * shared between trails and lifts must read each class's own constant.
     */
    public static final class Trail {

        public static final String NAME = "table_trail";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MY_ID = "my_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_FILE = "file";
        public static final String COLUMN_X = "x";
        public static final String COLUMN_Y = "y";
        public static final String COLUMN_HEADING = "heading";
        public static final String COLUMN_SCALE = "scale";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_SPECIALTYPE = "specialType";
        /**
         * The value is camel case. Lift.COLUMN_STATUS_COLOUR is the snake-case "status_colour".
         */
        public static final String COLUMN_STATUSCOLOUR = "statusColour";
        public static final String COLUMN_FA = "fa";

        public static final String COLUMN_DIFFICULTY = "difficulty";
        public static final String COLUMN_GROOMED = "groomed";

    }

    /**
     * Only an id and a title. Items are listed in DepartmentItem.
     */
    public static final class Department {

        public static final String NAME = "table_department";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TITLE = "title";

    }

    public static final class DepartmentItem {

        public static final String NAME = "table_department_item";
        public static final String COLUMN_ID = "_id";
        /**
         * The only column in DepartmentItem that refers to another table, and only by its name
         * "department_id".
         */
        public static final String COLUMN_DEPARTMENT_ID = "department_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_YELP_LINK = "yelp_link";

    }

    /**
     * Declares two table names, NAME and NAME_SETTINGS, but a single set of COLUMN_ constants.
     * Which columns each of the two tables carries is not fixed by this class.
     */
    public static final class Photobooth {

        public static final String NAME = "table_photobooth";
        public static final String NAME_SETTINGS = "table_photobooth_settings";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_LOCATION = "location";
        public static final String COLUMN_IS_ACTIVE = "active";
        public static final String COLUMN_IS_DELETED = "deleted";
        /**
         * "minor" and "major" are the same values Beacon uses for its columns of the same names.
         */
        public static final String COLUMN_MINOR = "minor";
        public static final String COLUMN_MAJOR = "major";
        public static final String COLUMN_FIND_ME_IMAGE = "find_me_image";
        public static final String COLUMN_BACKGROUND_COLOR = "background_color";

    }

    /**
     * The server id column is "_serverId", while Run stores a server id as "server_id".
     * "landing_page_url" has the same value as in Beacon.
     */
    public static final class Notification {

        public static final String NAME = "table_notifications";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_IS_BEACON = "is_beacon";
        public static final String COLUMN_LANDING_PAGE_URL = "landing_page_url";
        public static final String COLUMN_SERVER_ID = "_serverId";

    }

    /**
     * With nineteen columns this is the widest table here. Start and end are each split into a
     * date column and a time column, and "days" is stored separately.
     */
    public static final class Beacon {

        public static final String NAME = "table_beacons";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_LANDING_PAGE_URL = "landing_page_url";
        public static final String COLUMN_LOCATION = "location";
        public static final String COLUMN_RADIUS = "radius";
        public static final String COLUMN_UUID = "uuid";
        public static final String COLUMN_MINOR = "minor";
        public static final String COLUMN_MAJOR = "major";
        public static final String COLUMN_STARTDATE = "start_date";
        public static final String COLUMN_STARTTIME = "start_time";
        public static final String COLUMN_ENDDATE = "end_date";
        public static final String COLUMN_ENDTIME = "end_time";
        public static final String COLUMN_ACTIVE = "active";
        /**
         * The constant is named COLUMN_TIMEOUT, but the stored name is "notification_timeout".
         */
        public static final String COLUMN_TIMEOUT = "notification_timeout";
        public static final String COLUMN_ELAPSED_TIME = "elapsed_time";
        public static final String COLUMN_SHOW_ONCE = "show_once";
        public static final String COLUMN_DELETED = "deleted";
        public static final String COLUMN_DAYS = "days";

    }

    /**
     * Has only two columns and no "_id", pairing "facebook_id" with "run_id". User declares the
     * same "facebook_id" value.
     */
    public static final class UserRun {

        public static final String NAME = "table_user_runs";
        public static final String COLUMN_FACEBOOK_ID = "facebook_id";
        public static final String COLUMN_RUN_ID = "run_id";

    }

    /**
     * The table name is "challenges", with no "table_" prefix. "locations", "instagram",
     * "powder_settings", "json_storage" and "tracker_settings" also lack it, so code must not
     * derive table names from a prefix.
     */
    public static final class Challenges {

        public static final String NAME = "challenges";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_ICON_URL = "icon_url";
        public static final String COLUMN_IS_ACTIVE = "active";
        public static final String COLUMN_IS_PENDING = "pending";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_DATE_END = "date_end";
        public static final String COLUMN_FORMULA = "formula";
        public static final String COLUMN_THRESHOLD = "threshold";
        /**
         * The value "completed" is the same as Run.COLUMN_COMPLETED. This is harmless because each
         * belongs to a different table.
         */
        public static final String COLUMN_IS_COMPLETED = "completed";
        public static final String COLUMN_DATE_COMPLETED = "date_completed";
        public static final String COLUMN_METRIC = "metric";
        public static final String COLUMN_LAT = "lat";
        public static final String COLUMN_LON = "lon";

    }

    public static final class Instagram {

        public static final String NAME = "instagram";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_HEIGHT = "height";
        public static final String COLUMN_WIDTH = "width";
        public static final String COLUMN_TIME = "time";

    }

    /**
     * Declares no COLUMN_ID. Its date column uses "_date", like SnowReport and Conditions.
     */
    public static final class Track {

        public static final String NAME = "table_track";
        public static final String COLUMN_DATE = "_date";
        public static final String COLUMN_TOTAL_DISTANCE = "total_distance";
        public static final String COLUMN_TOTAL_VERTICAL = "total_vertical";
        public static final String COLUMN_TOP_SPEED = "top_speed";
        public static final String COLUMN_TOTAL_RUNS = "total_runs";
        public static final String COLUMN_SESSIONS_TIME = "sessions_time";
        public static final String COLUMN_WEATHER_ICON = "weather_icon";

    }

    /**
     * See Trail for how the two column sets differ. Lift has no "specialType", "difficulty" or
     * "groomed".
     */
    public static final class Lift {

        public static final String NAME = "table_lift";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MY_ID = "my_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_FILE = "file";
        public static final String COLUMN_X = "x";
        public static final String COLUMN_Y = "y";
        public static final String COLUMN_HEADING = "heading";
        public static final String COLUMN_SCALE = "scale";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_STATUS_COLOUR = "status_colour";
        public static final String COLUMN_FA = "fa";

    }

    /**
     * The column values follow the iCalendar property names DTSTART, DTEND, SUMMARY, DESCRIPTION,
     * URL and UID. The time zone is held in two columns, one for the start and one for the end.
     */
    public static final class Events {

        public static final String NAME = "table_events";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DTSTART = "dtstart";
        public static final String COLUMN_TZID_START = "tzid_start";
        public static final String COLUMN_DTEND = "dtend";
        public static final String COLUMN_TZID_END = "tzid_end";
        public static final String COLUMN_SUMMARY = "summary";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_UID = "uid";

    }

    /**
     * Follows the map-item pattern of Camera and Photo, but adds "extension" instead of a "time"
     * column.
     */
    public static final class Panorama {

        public static final String NAME = "table_panoramas";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_PANORAMA_ID = "panorama_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_EXTENSION = "extension";
        public static final String COLUMN_X = "x";
        public static final String COLUMN_Y = "y";

    }

    /**
     * Eighteen columns per map: surface, snowfall over four windows ("snow_fall_over_night",
     * "snow_fall_48", "snow_fall_72", "snow_fall_7_days"), three temperatures and wind. Its names
     * differ from SnowReport's ("snowfall_24_hour" and similar), so the two tables cannot share
     * column constants.
     */
    public static final class Reports {

        public static final String NAME = "table_reports";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_REPORT_NAME = "report_name";
        public static final String COLUMN_SURFACE_CONDITIONS = "surface_conditions";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_ICON_URL = "iconUrl";
        public static final String COLUMN_SECONDARY_SURFACE_CONDITIONS = "secondary_surface_conditions";
        public static final String COLUMN_BASE = "base";
        public static final String COLUMN_SNOW_FALL_OVER_NIGHT = "snow_fall_over_night";
        public static final String COLUMN_SNOW_FALL_48 = "snow_fall_48";
        public static final String COLUMN_SNOW_FALL_72 = "snow_fall_72";
        public static final String COLUMN_SNOW_FALL_7_DAYS = "snow_fall_7_days";
        public static final String COLUMN_TEMP = "temp";
        public static final String COLUMN_TEMP_LOW = "temp_low";
        public static final String COLUMN_TEMP_HIGH = "temp_high";
        public static final String COLUMN_WIND_SPEED = "wind_speed";
        public static final String COLUMN_WIND_DIRECTION = "wind_direction";
        public static final String COLUMN_WEATHER_CONDITIONS = "weather_conditions";

    }

    public static final class DefinedArea {

        public static final String NAME = "table_defined_area";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MAP_ID = "map_id";
        public static final String COLUMN_NAME = "name";

    }

    /**
     * Stores one "checked" value per "filter_id" and "map_id". Both columns must be named to
     * select a single filter for a map.
     */
    public static final class MapFilter {

        public static final String NAME = "table_map_filter";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_FILTER_ID = "filter_id";
        public static final String COLUMN_CHECKED = "checked";
        public static final String COLUMN_MAP_ID = "map_id";

    }

    /**
     * Has no "_id" column. Its rows are identified only through "facebook_id", alongside
     * "sport_type_id".
     */
    public static final class User {

        public static final String NAME = "table_user";
        public static final String COLUMN_FACEBOOK_ID = "facebook_id";
        public static final String COLUMN_SPORT_TYPE_ID = "sport_type_id";

    }

    /**
     * The table name is "powder_settings", which differs from the class name.
     */
    public static final class Powder {

        public static final String NAME = "powder_settings";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_DEPTH = "depth";
        public static final String COLUMN_ALERT_ME = "alert_me";

    }

    public static final class JSONStorage {

        public static final String NAME = "json_storage";
        public static final String COLUMN_ID = "_id";
        /**
         * The constant is named COLUMN_DATA_JSON, but its value is "json_data", the same words in
         * reverse order.
         */
        public static final String COLUMN_DATA_JSON = "json_data";

    }

}
