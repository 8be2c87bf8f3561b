/*
 * Holds the current weather values of one report row and builds the icon's full URL from whatever
 * form the feed gave.
 */
package com.ls.skiresort.ui.adapters.items;

import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;

/**
 * Current temperature, wind and condition icon of the report list. The icon is either a full URL
 * or a file name under WeatherMammoth.BASE_ICONS_URL.
 */
public class CurrentWeatherItem implements ReportItem {

    public static final int TYPE = 4;

    private String mTempuratureF;
    private String mWindDescription;
    private String mCurrentConditionIcon;

    /**
     * Unlike the wind and icon getters, this one may return null.
     */
    public String getTempuratureF() {
        return mTempuratureF;
    }

    public void setTempuratureF(String tempuratureF) {
        mTempuratureF = tempuratureF;
    }

    public String getWindDescription() {
        return mWindDescription != null ? mWindDescription : "";
    }

    public void setWindDescription(String windDescription) {
        mWindDescription = windDescription;
    }

    public String getCurrentConditionIcon() {
        return mCurrentConditionIcon != null ? mCurrentConditionIcon : "";
    }

    public void setCurrentConditionIcon(String currentConditionIcon) {
        mCurrentConditionIcon = currentConditionIcon;
    }

    public String getIconFull() {
        String icon = getCurrentConditionIcon();
        if (icon.contains("://")) {
            return icon;
        }
        return WeatherMammoth.BASE_ICONS_URL + icon;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
