/*
 * Builds a WeatherMammoth from a SAX report, using CURRENT_LEVEL to know which section incoming
 * values belong to. startElement creates the SnowReport and Conditions sections, appends
 * locations, winds, roads and forecast periods, reads their attributes and moves the level;
 * endElement takes the buffered text and hands it to the parser for the current level. A level
 * lasts until another start tag changes it, except that closing Winds returns to the snow report.
 * Location needs a SnowReport first, and Roads, Road and Period need Conditions, since the lists
 * they fill hang off those objects.
 */
package com.ls.skiresort.model.xml.getwreport;

import android.text.TextUtils;

import com.ls.logger.L;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Conditions;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.SnowReport;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.Wind;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.util.XmlHandler;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherMammothXmlHandler extends DefaultHandler implements
        XmlHandler<WeatherMammoth> {

    /**
     * Level codes for CURRENT_LEVEL; at LEVEL_ROOT and LEVEL_WINDS endElement has no case, so
     * their text is dropped.
     */
    public static final int LEVEL_ROOT = 0;
    public static final int LEVEL_SNOW_REPORT = 1;
    public static final int LEVEL_CONDITIONS = 2;

    public static final int LEVEL_WINDS = 3;
    public static final int LEVEL_ROADS = 4;
    public static final int LEVEL_ROAD = 5;
    public static final int LEVEL_PERIOD = 6;

    /**
     * Held per instance, so every new handler starts its parse at LEVEL_ROOT.
     */
    public int CURRENT_LEVEL = LEVEL_ROOT;

    private WeatherMammoth mWeather = new WeatherMammoth();
    /**
     * Starts empty rather than null; getText sets it to null and characters makes a new one on
     * demand.
     */
    private StringBuffer text = new StringBuffer();

    @Override
    public void startElement(final String uri, final String localName, final String qName,
            final Attributes attributes) throws SAXException {
        // Names are matched exactly here, case included.
        if (localName.equals("SnowReport")) {
            mWeather.setSnowReport(new SnowReport());
            CURRENT_LEVEL = LEVEL_SNOW_REPORT;
        } else if (localName.equals("Location")) {
            // Inside Winds a Location becomes a Wind; elsewhere it is a base depth entry of the
            // snow report.
            if(CURRENT_LEVEL == LEVEL_WINDS){
                addWind();
            }else {
                addLocation();
            }
            parseLocationAttrs(attributes);
        } else if (localName.equals("Conditions")) {
            mWeather.setConditions(new Conditions());
            CURRENT_LEVEL = LEVEL_CONDITIONS;
        } else if (localName.equals("Winds")) {
            // Winds creates no object of its own; its entries go into the snow report's winds
            // list.
            CURRENT_LEVEL = LEVEL_WINDS;
        } else if (localName.equals("Roads")) {
            // Attributes are read before the level changes; the Updated date goes onto Conditions.
            parseRoadsAttrs(attributes);
            CURRENT_LEVEL = LEVEL_ROADS;
        } else if (localName.equals("Road")) {
            addRoad();
            parseRoadAttrs(attributes);
            CURRENT_LEVEL = LEVEL_ROAD;
        } else if (localName.equals("Period")) {
            addForecast();
            parseForecastAttrs(attributes);
            CURRENT_LEVEL = LEVEL_PERIOD;
        }
    }

    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        if(text == null){
            text = new StringBuffer();
        }
        text.append(new String(ch, start, length));
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        // Taken first so the buffer is cleared for every end tag, including Winds, which returns
        // early.
        String value = getText();
        // Closing Winds goes back to the snow report level so later snow report fields still reach
        // parseWeatherReport.
        if (localName.equals("Winds")) {
            CURRENT_LEVEL = LEVEL_SNOW_REPORT;
            return;
        }

        switch (CURRENT_LEVEL) {
        case LEVEL_SNOW_REPORT:
            parseWeatherReport(localName, value);
            break;
        case LEVEL_CONDITIONS:
            parseConditions(localName, value);
            break;
        case LEVEL_ROADS:
            parseRoads(localName, value);
            break;
        case LEVEL_ROAD:
            parseRoad(localName, value);
            break;
        case LEVEL_PERIOD:
            parseForecast(localName, value);
            break;
        }
    }


    /**
     * Matches child names exactly; the closing SnowReport tag and unknown names change nothing.
     */
    private void parseWeatherReport(String name, String value){
        SnowReport report = mWeather.getSnowReport();
        if (name.equals("Date")) {
            report.setDate(parseDate(value));
        } else if (name.equals("Surface")) {
            report.setSurface(value);
        } else if (name.equals("SurfaceSecondary")) {
            report.setSurfaceSecondary(value);
        } else if (name.equals("BaseDepthTotal")) {
            report.setBaseDepthTotal(value);
        } else if (name.equals("SnowfallDaily")) {
            report.setSnowfallDaily(value);
        } else if (name.equals("SnowfallDailyMessage")) {
            report.setSnowfallDailyMessage(value);
        } else if (name.equals("StormTotal")) {
            report.setStormTotal(value);
        } else if (name.equals("SeasonTotal")) {
            report.setSeasonTotal(value);
        } else if (name.equals("Snowfall24Hour")) {
            report.setSnowfall24Hour(value);
        } else if (name.equals("Snowfall48Hour")) {
            report.setSnowfall48Hour(value);
        } else if (name.equals("Snowfall72Hour")) {
            report.setSnowfall72Hour(value);
        } else if (name.equals("ReportText")) {
            report.setReportText(value);
        }
    }

    private void parseLocationAttrs(Attributes attrs){
        if(CURRENT_LEVEL == LEVEL_WINDS){
            Wind wind = getLastWind();
            wind.setName(attrs.getValue("Name"));
            // Comma decimals become dots and the cast truncates, e.g. 12,7 becomes 12.7 and then
            // 12; an empty value gives 0.
            String speed = attrs.getValue("Speed").replace(",", ".");
            if(TextUtils.isEmpty(speed)){
                wind.setSpeed(0);
            }else {
                wind.setSpeed((int) Double.parseDouble(speed));
            }
            String direction = attrs.getValue("Direction");
            // Only text before an opening bracket is kept and it is not trimmed, e.g. NW (315)
            // becomes NW with its trailing space.
            int bracketIndex = direction.indexOf("(");
            if (bracketIndex != -1) {
                direction = direction.substring(0, bracketIndex);
            }
            wind.setDirection(direction);
        }else{
            BaseLocation location = getLastLocation();
            location.setName(attrs.getValue("Name"));
            location.setDepth(attrs.getValue("Depth"));
        }
    }


    private void parseConditions(String name, String value){
        Conditions conditions = mWeather.getConditions();

        if (name.equals("Date")) {
            conditions.setDate(parseDate(value));
        } else if (name.equals("TempuratureF")) {
            // Comma decimals become dots but the value stays a string; the PM temperature is
            // stored unchanged.
            conditions.setTempuratureF(value.replace(",", "."));
        } else if (name.equals("TempuraturePM_F")) {
            conditions.setTempuraturePMF(value);
        } else if (name.equals("WindDescription")) {
            conditions.setWindDescription(value);
        } else if (name.equals("CurrentConditionName")) {
            conditions.setCurrentConditionName(value);
        } else if (name.equals("CurrentConditionIcon")) {
            conditions.setCurrentConditionIcon(value);
        }
    }

    private void parseRoadsAttrs(Attributes attrs){
        Conditions conditions = mWeather.getConditions();
        String updated = attrs.getValue("Updated");
        // An unparsable Updated value falls back to the current time in parseDate.
        conditions.setRoadsUpdate(parseDate(updated));
    }

    private void parseRoads(String name, String value){
        Conditions conditions = mWeather.getConditions();
        if(name.equals("Message")){
            conditions.setRoadsMessage(value);
        }
    }

    private void parseRoadAttrs(Attributes attrs){
        Road road = getLastRoad();
        road.setName(attrs.getValue("Name"));
    }

    private void parseRoad(String name, String value){
        Road road = getLastRoad();

        // The text of the Road element itself becomes its description; children of a Road are
        // ignored.
        if(name.equals("Road")){
            road.setDescription(value);
        }
    }

    private void parseForecastAttrs(Attributes attrs){
        ForecastMammoth forecast = getLastForecast();
        forecast.setName(attrs.getValue("Name"));
        forecast.setTempF(attrs.getValue("TempF"));
        forecast.setIcon(attrs.getValue("Icon"));
    }

    private void parseForecast(String name, String value){
        ForecastMammoth forecast = getLastForecast();

        // Only Description is read from a period's children; its name, temperature and icon came
        // from attributes.
        if(name.equals("Description")){
            forecast.setDescription(value);
        }
    }

    /**
     * Starts from CentralTimer's current time, so a failed parse returns that instead of null; the
     * formatter shared on WeatherMammoth is used under its own lock.
     */
    public Date parseDate(String dateString) {
        Date date = new Date(CentralTimer.currentTimeMillis());
        try {
            synchronized (WeatherMammoth.dateFormater) {
                date = WeatherMammoth.dateFormater.parse(dateString);
            }
        } catch (ParseException e) {
            L.e("ParseException " + e);
        }
        return date;
    }

    /**
     * Returns trimmed text and clears the buffer in finally; null when no characters came since
     * the previous end tag.
     */
    private String getText() {
        try {
            return text != null ? text.toString().trim() : null;
        } finally {
            text = null;
        }
    }

    private void addLocation() {
        mWeather.getSnowReport().getBaseDepths().add(new BaseLocation());
    }

    /**
     * Relies on addLocation having just run; with an empty list get(-1) would throw.
     */
    private BaseLocation getLastLocation() {
        int count = mWeather.getSnowReport().getBaseDepths().size();
        return mWeather.getSnowReport().getBaseDepths().get(count - 1);
    }

    private void addWind() {
        SnowReport snowReport = mWeather.getSnowReport();
        if(snowReport != null){
            snowReport.getWinds().add(new Wind());
        }
    }

    /**
     * Without a SnowReport, addWind adds nothing and this returns a detached Wind, so the parsed
     * attributes are set but not kept.
     */
    private Wind getLastWind() {
        SnowReport snowReport = mWeather.getSnowReport();
        Wind wind = new Wind();
        if(snowReport != null){
            int count = snowReport.getWinds().size();
            wind = mWeather.getSnowReport().getWinds().get(count - 1);
        }
        return wind;
    }

    private void addRoad() {
        mWeather.getConditions().getRoads().add(new Road());
    }

    /**
     * Last road appended by addRoad in the same startElement.
     */
    private Road getLastRoad() {
        int count = mWeather.getConditions().getRoads().size();
        return mWeather.getConditions().getRoads().get(count - 1);
    }

    private void addForecast() {
        mWeather.getConditions().getForecasts().add(new ForecastMammoth());
    }

    /**
     * Last period appended by addForecast; a Description closing later updates it.
     */
    private ForecastMammoth getLastForecast() {
        int count = mWeather.getConditions().getForecasts().size();
        return mWeather.getConditions().getForecasts().get(count - 1);
    }

    @Override
    public WeatherMammoth getResult() {

        // Returns the instance being filled, complete only after the parse ends.
        return mWeather;
    }
}
