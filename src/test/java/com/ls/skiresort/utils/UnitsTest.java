/*
 * Checks the report screen's string conversions for temperature, snow depth and wind speed. Each
 * call converts a raw feed value from the feed's unit system to the user's and adds the target
 * unit's suffix. The checks also cover what AUTODETECT does, and how missing or unreadable values
 * come out.
 */
package com.ls.skiresort.utils;

import static org.junit.Assert.assertEquals;

import com.ls.skiresort.domain.profile.Profile.UnitsType;

import org.junit.Test;

/** How the report screen writes temperatures, depths and winds in the user's unit system. */
public class UnitsTest {

    @Test
    public void reportValuesAreConvertedBetweenImperialAndMetricWithTheirSuffixes() {
        // 32°F is freezing, so exactly 0°C.
        assertEquals("0°C", Units.getTemperatureValueString("32", UnitsType.IMPERIAL, UnitsType.METRIC));
        // -5°C × 9/5 + 32 = 23°F.
        assertEquals("23°F", Units.getTemperatureValueString("-5", UnitsType.METRIC, UnitsType.IMPERIAL));
        // 48 inches × 2.54 = 121.92 cm, shown whole as 122.
        assertEquals("122CM", Units.getDistanceValueString("48", UnitsType.IMPERIAL, UnitsType.METRIC));
        // A range converts both ends.
        assertEquals("4-8\"", Units.getDistanceValueString("10-20", UnitsType.METRIC, UnitsType.IMPERIAL));
        // 15 mph × 1.609 ≈ 24.1, shown as 24.
        assertEquals("24KM/H", Units.getWindSpeedValueString("15", UnitsType.IMPERIAL, UnitsType.METRIC));
        // A value that already carries its unit is read without it.
        assertEquals("6MPH", Units.getWindSpeedValueString("10KM/H", UnitsType.METRIC, UnitsType.IMPERIAL));
    }

    @Test
    public void autodetectKeepsTheFeedsUnitsAndMissingOrUnreadableValuesStayVisible() {
        // AUTODETECT converts nothing and keeps the source system's suffix.
        assertEquals("48\"", Units.getDistanceValueString("48", UnitsType.IMPERIAL, UnitsType.AUTODETECT));
        assertEquals("-4°C", Units.getTemperatureValueString("-4", UnitsType.METRIC, UnitsType.AUTODETECT));
        // An empty value and a null value both come out as a dash.
        assertEquals("-", Units.getTemperatureValueString("", UnitsType.IMPERIAL, UnitsType.METRIC));
        assertEquals("-", Units.getWindSpeedValueString(null, UnitsType.IMPERIAL, UnitsType.METRIC));
        // Text that isn't a number passes through unchanged.
        assertEquals("calm", Units.getWindSpeedValueString("calm", UnitsType.IMPERIAL, UnitsType.METRIC));
    }
}
