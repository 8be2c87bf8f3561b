/*
 * Shows the current resort conditions: snow base, overnight snow, 48-hour and 72-hour or 7-day
 * snowfall, current temperature, high, low and wind, plus a weather icon. The constructors pick a
 * summer or winter layout from the resort type, cache the text views and register a layout
 * listener. fillWidgets takes a DataObject and formats each value through Units, from the server
 * units to the display units. It writes the results to the views, with "-" standing in for most
 * missing values. Clearing viewDrawn in fillWidgets lets the next layout pass run applyTextSizes
 * once, so sizes are re-equalized for each new set of text.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.utils.Units;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WeatherConditionsView extends LinearLayout {
    private static DateFormat nameOfWeekDayFormatter = new SimpleDateFormat("EEE", Locale.US);

    private TextView txtBase;
    private TextView txt48hrs;
    private TextView txt72hrs;
    private TextView txtCurTemp;
    private TextView txtHI;
    private TextView txtLO;
    private TextView txtWind;
    private TextView txtCurCondition;
    private TextView txtCurSnow;
    private TextView txtCurSnowCondition;
    /**
     * Guards the global layout listener, which fires on every layout pass; false means text sizes
     * still need equalizing for the current content.
     */
    private boolean viewDrawn = false;

    public WeatherConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherConditionsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int layoutId;
        LocalConfig.ResortType resortType = LocalConfig.getResortType();
        // The three summer resort types get the summer layout; every other type falls back to the
        // winter layout.
        if (LocalConfig.ResortType.MAMMOTH_SUMMER == resortType
                || LocalConfig.ResortType.SNOW_SUMMIT_SUMMER == resortType
                || LocalConfig.ResortType.BBMR_SUMMER == resortType) {
            layoutId = R.layout.merge_weather_conditions_summer;
        } else {
            layoutId = R.layout.merge_weather_conditions;
        }
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below can find them.
        inflate(context, layoutId, this);
        VolleyImageView imgCurSnow = (VolleyImageView) findViewById(R.id.imgCurSnow);
        // Network loading is turned off for this image view before it is given the local snowflake
        // drawable with the gradient applied.
        imgCurSnow.setShouldLoadImage(false);
        imgCurSnow.setImageDrawable(AppConstants.Weather.createGradientImage(context.getResources().getDrawable(R.drawable.snowflake)));

        txtCurSnow = (TextView) findViewById(R.id.txtCurSnow);
        txtCurSnowCondition = (TextView) findViewById(R.id.txtCurSnowCondition);

        txtBase = (TextView) findViewById(R.id.txtBase);
        txt48hrs = (TextView) findViewById(R.id.txt48hrs);
        txt72hrs = (TextView) findViewById(R.id.txt72hrs);
        txtCurTemp = (TextView) findViewById(R.id.txtCurTemp);
        txtWind = (TextView) findViewById(R.id.txtWind);
        txtHI = (TextView) findViewById(R.id.txtHI);
        txtLO = (TextView) findViewById(R.id.txtLO);
        txtCurCondition = (TextView) findViewById(R.id.txtCurCondition);

        // The listener stays registered for the view's lifetime; the viewDrawn check makes it act
        // only on the first layout after each fill.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Equalize text sizes only once per fill.
                if (!viewDrawn) {
                    applyTextSizes();
                    viewDrawn = true;
                }
            }
        });
    }

    /**
     * Input bundle for fillWidgets. report holds the current conditions; curDay is the current
     * day's forecast, used as the fallback for the icon and for high and low. serverUnits are the
     * units the values arrive in, and unitsToConvert are the units to display.
     */
    public static class DataObject {
        public Report report;
        public Forecast curDay;
        public Profile.UnitsType serverUnits;
        public Profile.UnitsType unitsToConvert;
    }

    /**
     * Also called from fillWidgets, so a title set by an outside caller is overwritten on the next
     * fill.
     */
    public void setSnowFall72Title(int resId) {
        TextView txt = (TextView) findViewById(R.id.txt72hrsTitle);
        txt.setText(resId);
    }

    /**
     * Resets viewDrawn first so the layout listener re-equalizes sizes for the new text. A null
     * report returns early and leaves every text view unchanged; only for some summer resort types
     * is the weather icon cleared. Otherwise all derived strings are computed before any view is
     * updated.
     */
    public void fillWidgets(DataObject dataObject){
        viewDrawn = false;
        ImageView imgCurWeather = (ImageView) findViewById(R.id.imgCurWeather);
        if (dataObject.report == null){
            LocalConfig.ResortType resortType = LocalConfig.getResortType();
            if (LocalConfig.ResortType.MAMMOTH_SUMMER == resortType
                    || LocalConfig.ResortType.SNOW_SUMMIT_SUMMER == resortType
                    || LocalConfig.ResortType.BIG_BEAR_SUMMER == resortType) {
                imgCurWeather.setImageDrawable(null);
            }
            return;
        }
        String base = getBase(dataObject);
        String newSnow = getNewSnow(dataObject);
        String snowfall48 = geSnowfall(dataObject.report.getSnowfall48(), dataObject.serverUnits, dataObject.unitsToConvert);
        String snowfall72 = geSnowfall(dataObject.report.getSnowfall72(), dataObject.serverUnits, dataObject.unitsToConvert);
        String snowfall7Days = geSnowfall(dataObject.report.getSnowfall7Days(), dataObject.serverUnits, dataObject.unitsToConvert);

        String tempHigh = getTempHigh(dataObject);
        String tempLow = getTempLow(dataObject);
        String wind = getWind(dataObject);

        // A remote icon URL from report or curDay takes priority over numeric icon codes, and
        // report is checked before curDay in both paths. For example, an empty report URL with a
        // non-empty curDay URL loads curDay's image.
        if (!TextUtils.isEmpty(dataObject.report.getIconUrl()) || !TextUtils.isEmpty(dataObject.curDay.getIconUrl())){
            setIconUrl(dataObject);
        } else {
            setIcon(dataObject);
        }
        txtCurSnow.setText(newSnow);
        // The daily snowfall message is used only for the common feed type and only when
        // non-empty; otherwise txtCurSnowCondition keeps whatever text it already had.
        if (Model.INSTANCE.getProfileProxy().getProfile().isCommonFeedType()) {
            WeatherMammoth weatherMammoth = Model.INSTANCE.getWeatherMammothProxy().getWeatherMammoth();
            if (weatherMammoth.getSnowReport() != null && !TextUtils.isEmpty(weatherMammoth.getSnowReport().getSnowfallDailyMessage())) {
                String snowfallDailyMessage = weatherMammoth.getSnowReport().getSnowfallDailyMessage();
                txtCurSnowCondition.setText(snowfallDailyMessage);
            }
        }
        txtBase.setText(base);
        txt48hrs.setText(snowfall48);
        // When 7-day snowfall is present it is shown in the 72-hour slot and the title switches to
        // the 7-day label; otherwise it shows the 72-hour label.
        if (!snowfall7Days.equals("-")) {
            // "-" is what geSnowfall returns for a null or empty value, so any supplied 7-day
            // figure, even "0", takes the slot.
            txt72hrs.setText(snowfall7Days);
            setSnowFall72Title(R.string._7_days);
        } else {
            txt72hrs.setText(snowfall72);
            setSnowFall72Title(R.string.weather_72hrs);
        }
        // Sets the current temperature and the fixed "current" label before high and low are
        // written.
        fillTempAndCondition(dataObject);
        txtHI.setText(tempHigh);
        txtLO.setText(tempLow);
        txtWind.setText(wind);
    }

    private void setIconUrl(DataObject dataObject) {
        VolleyImageView imgCurWeather = (VolleyImageView) findViewById(R.id.imgCurWeather);
        String icon;
        if (!TextUtils.isEmpty(dataObject.report.getIconUrl())) {
            icon = dataObject.report.getIconUrl();
        } else {
            icon = dataObject.curDay.getIconUrl();
        }
        VolleyLoader.load(imgCurWeather, icon, false);
    }


    private void setIcon(DataObject dataObject) {
        VolleyImageView imgCurWeather = (VolleyImageView) findViewById(R.id.imgCurWeather);
        imgCurWeather.setShouldLoadImage(false);
        int icon;
        if (dataObject.report.getIcon() > 0){
            icon = dataObject.report.getIcon();
        } else {
            icon = dataObject.curDay.getIcon();
        }
        Drawable drawable = AppConstants.Weather.getWeatherIconByCode(icon, getContext());
        if (drawable != null){
            imgCurWeather.setImageDrawable(AppConstants.Weather.createGradientImage(drawable));
        }
    }

    /**
     * Each of two groups is shrunk to the smallest size within it. One group is the large current
     * snow and temperature pair; the other is the five smaller base, 48-hour, 72-hour, high and
     * low values. Sizes are read and set in pixels, so for example 48px and 40px both become 40px
     * with no unit conversion. Wind and the condition label are in neither group.
     */
    private void applyTextSizes(){
        float snowSize = txtCurSnow.getTextSize();
        float tempSize = txtCurTemp.getTextSize();

        List<Float> sizes = Arrays.asList(snowSize, tempSize);
        float min = Collections.min(sizes);
        txtCurSnow.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
        txtCurTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);

        float baseSize = txtBase.getTextSize();
        float size_48hr = txt48hrs.getTextSize();
        float size_72hr = txt72hrs.getTextSize();
        float sizeHI = txtHI.getTextSize();
        float sizeLO = txtLO.getTextSize();

        List<Float> sizesSmall = Arrays.asList(baseSize, size_48hr, size_72hr, sizeHI, sizeLO);
        float minSmall = Collections.min(sizesSmall);
        txtBase.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSmall);
        txt48hrs.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSmall);
        txt72hrs.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSmall);
        txtHI.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSmall);
        txtLO.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSmall);
    }

    private void fillTempAndCondition(DataObject dataObject){
        String curTemp = getTemperature(dataObject);

        txtCurTemp.setText(curTemp);
        txtCurCondition.setText(R.string.current);
    }

    /**
     * Unlike geSnowfall, a missing overnight value is shown as a converted zero rather than "-". A
     * "0-0" value is collapsed to "0" before conversion.
     */
    private String getNewSnow(DataObject dataObject){
        String snowfallOverNight = dataObject.report.getSnowfallOverNight();
        if (snowfallOverNight != null && !snowfallOverNight.contentEquals("")) {
            if (snowfallOverNight.contentEquals("0-0")) {
                snowfallOverNight = "0";
            }
            return getDistanceValueString(snowfallOverNight, dataObject.serverUnits, dataObject.unitsToConvert);
        } else {
            return getDistanceValueString("0", dataObject.serverUnits, dataObject.unitsToConvert);
        }
    }

    /**
     * Returns "-" for null or empty input, which fillWidgets relies on to detect a missing 7-day
     * value. "0-0" becomes "0", and any other string goes to Units unchanged.
     */
    private String geSnowfall(String snowfall, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        if (snowfall != null && !snowfall.contentEquals("")) {
            if (snowfall.contentEquals("0-0")) {
                snowfall = "0";
            }
            return getDistanceValueString(snowfall, serverUnits, unitsToConvert);
        } else {
            return "-";
        }
    }

    /**
     * Falls back to "-" when the report or its temperature is missing; unlike high and low, the
     * current temperature has no forecast fallback.
     */
    private String getTemperature(DataObject dataObject){
        String curTemp;
        if (dataObject.report != null && !TextUtils.isEmpty(dataObject.report.getTemp())){
            curTemp = getTemperatureValueString(dataObject.report.getTemp(), dataObject.serverUnits, dataObject.unitsToConvert);
        } else {
            curTemp = "-";
        }
        return curTemp;
    }

    /**
     * The report's high wins. When it is empty, the current day's forecast high is used through
     * getHigh, which itself yields "-" if curDay or its value is missing.
     */
    private String getTempHigh(DataObject dataObject){
        if (dataObject.report == null) return "-";
        String tempHigh = dataObject.report.getTempHigh();
        String txt;
        if (!TextUtils.isEmpty(tempHigh)) {
            txt = getTemperatureValueString(tempHigh, dataObject.serverUnits, dataObject.unitsToConvert);
        }
        else {
            txt = getHigh(dataObject.curDay, dataObject.serverUnits, dataObject.unitsToConvert);
        }
        return txt;
    }
    /**
     * Same order as getTempHigh: the report's low, then the curDay forecast low, then "-".
     */
    private String getTempLow(DataObject dataObject){
        if (dataObject.report == null) return "-";
        String tempLow = dataObject.report.getTempLow();
        String txt;
        if (!TextUtils.isEmpty(tempLow)) {
            txt = getTemperatureValueString(tempLow, dataObject.serverUnits, dataObject.unitsToConvert);
        }
        else {
            txt = getLow(dataObject.curDay, dataObject.serverUnits, dataObject.unitsToConvert);
        }
        return txt;
    }

    /**
     * Dereferences report directly, so it relies on fillWidgets having already returned for a null
     * report.
     */
    private String getBase(DataObject dataObject){
        String base = dataObject.report.getBase();
        if (base != null && !base.contentEquals("")) {
            return getDistanceValueString(base, dataObject.serverUnits, dataObject.unitsToConvert);
        } else {
            return "-";
        }
    }

    private String getHigh(Forecast curDay, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert){
        if (curDay == null) return "-";
        String high = curDay.getHigh();
        if (high == null || high.length() == 0) {
            return "-";
        }
        return getTemperatureValueString(high, serverUnits, unitsToConvert);
    }

    private String getLow(Forecast curDay, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert){
        if (curDay == null) return "-";
        String low = curDay.getLow();
        if (low == null || low.length() == 0) {
            return "-";
        }
        return getTemperatureValueString(low, serverUnits, unitsToConvert);
    }

    /**
     * Delegates to Units, where all conversion and formatting of the raw string happens.
     */
    private String getDistanceValueString(String measure, Profile.UnitsType serverUnits, Profile.UnitsType unitsToShow) {
        return Units.getDistanceValueString(measure, serverUnits, unitsToShow);
    }

    private String getTemperatureValueString(String measure, Profile.UnitsType serverUnits, Profile.UnitsType unitsToShow) {
        return Units.getTemperatureValueString(measure, serverUnits, unitsToShow);
    }

    /**
     * Wind has no forecast fallback: a null or empty report value shows "-".
     */
    private String getWind(DataObject dataObject){
        if (dataObject.report == null) return "-";
        String wSpeed = dataObject.report.getWindSpeed();
        if (wSpeed == null || wSpeed.length() == 0) {
            return "-";
        }
        return Units.getWindSpeedValueString(wSpeed, dataObject.serverUnits, dataObject.unitsToConvert);
    }
}
