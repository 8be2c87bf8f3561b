/*
 * Formats decimal degrees as degrees, minutes and seconds with a hemisphere letter in place of the
 * sign; the degree sign is written as the HTML entity &deg;.
 */
package com.ls.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GPSUtils {

  public static final int COORDINATE_TYPE_LATITUDE    = 0x1;
  public static final int COORDINATE_TYPE_LONGTITUDE  = 0x2;

  private static final String DIRECTION_N = "N";
  private static final String DIRECTION_S = "S";
  private static final String DIRECTION_E = "E";
  private static final String DIRECTION_W = "W";

  /**
   * Keeps at most two decimals, drops trailing zeros, and uses the default locale's decimal
   * separator.
   */
  private static final NumberFormat nFormatterDMS = new DecimalFormat("#.##");

  private GPSUtils() {

  }

  /**
   * Kind of deg to DMS converter
   */
  public static String coordToDMS(double coordinate, int coordinateType) {
    // The cast truncates toward zero, and minutes and seconds come from the absolute fraction;
    // -33.8688 gives 33 degrees, 52 minutes and 7.68 seconds, with S as latitude.
    int mod = (int) coordinate;
    double modMinutes = Math.abs(coordinate - mod) * 60;
    int minutes = (int) modMinutes;
    double seconds = (modMinutes - minutes) * 60;
    String result = "";
    String direction = null;
    boolean isNegative = coordinate < 0;

    // Any other type leaves direction null, which concatenation renders as the text "null".
    switch (coordinateType) {
      case COORDINATE_TYPE_LATITUDE: {
        if (isNegative) direction = DIRECTION_S;
        else direction = DIRECTION_N;
        break;
      }
      case COORDINATE_TYPE_LONGTITUDE: {
        if (isNegative) direction = DIRECTION_W;
        else direction = DIRECTION_E;
        break;
      }
    }

    // The sign is removed because the hemisphere letter carries it; for -0.5 the whole-degree part
    // is 0 and only the letter shows it is negative.
    result = ((isNegative) ? mod * -1 : mod) + "&deg; " +
                minutes + "' " +
                nFormatterDMS.format(seconds) + "\" " + direction + "";

    return result;
  }
}
