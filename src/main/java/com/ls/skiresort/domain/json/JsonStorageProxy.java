/*
 * Static helpers that persist the latest live snow conditions and temperature as JSON rows, each
 * under its own fixed key, through one shared JsonStorageDao. A store wraps the object in a
 * JsonStorageItem and saves it. A get reads the rows for the key and deserializes the first. A
 * delete removes the row for the key.
 */
package com.ls.skiresort.domain.json;

import com.ls.skiresort.domain.report.taos.SnowConditions;
import com.ls.skiresort.domain.report.taos.Temperature;

import java.util.List;

public class JsonStorageProxy {

    private static final String LIVE_WEATHER_SNOW_CONDITIONS = "live_weather.snow_conditions";
    private static final String LIVE_WEATHER_TEMPERATURE = "live_weather.temperature";

    private static JsonStorageDao dao = new JsonStorageDao();

    public static void storeLiveSnowConditions (SnowConditions snowConditions) {
        JsonStorageItem info = new JsonStorageItem(LIVE_WEATHER_SNOW_CONDITIONS, snowConditions);
        dao.saveData(info);
    }

    public static void deleteLiveSnowConditions () {
        dao.deleteData(LIVE_WEATHER_SNOW_CONDITIONS);
    }

    /**
     * Returns null both when no row is stored for the key and when the stored JSON cannot be
     * parsed as SnowConditions. Only the first row of the list is read.
     */
    public static SnowConditions getLiveSnowConditions () {
        List<JsonStorageItem> infoList = dao.getData(LIVE_WEATHER_SNOW_CONDITIONS);
        if (infoList != null && !infoList.isEmpty()) {
            JsonStorageItem info = infoList.get(0);
            return info.getData(SnowConditions.class);
        } else {
            return null;
        }
    }

    public static void storeLiveTemperature (Temperature temperature) {
        JsonStorageItem info = new JsonStorageItem(LIVE_WEATHER_TEMPERATURE, temperature);
        dao.saveData(info);
    }

    public static void deleteLiveTemperature () {
        dao.deleteData(LIVE_WEATHER_TEMPERATURE);
    }

    /**
     * Same lookup as for snow conditions: null when no row exists or when the JSON does not parse
     * as Temperature.
     */
    public static Temperature getLiveTemperature () {
        List<JsonStorageItem> infoList = dao.getData(LIVE_WEATHER_TEMPERATURE);
        if (infoList != null && !infoList.isEmpty()) {
            JsonStorageItem info = infoList.get(0);
            return info.getData(Temperature.class);
        } else {
            return null;
        }
    }
}
