/*
 * Parses SAX events into one WeatherTaos with a snow-conditions section and a temperature section,
 * each a list of named areas. The snowConditions and Temperature start tags create a new section
 * object and set currentLevel, and each area start tag is routed by that level to a
 * SnowConditions.Area or a Temperature.Area. End tags of either section reset the level to root.
 * Values come from attributes only.
 */
package com.ls.skiresort.model.xml.getwreport;

import com.ls.skiresort.domain.report.mammoth.WeatherTaos;
import com.ls.skiresort.domain.report.taos.SnowConditions;
import com.ls.skiresort.domain.report.taos.Temperature;
import com.ls.skiresort.model.util.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherTaosXmlHandler extends DefaultHandler implements XmlHandler<WeatherTaos> {

    /**
     * Created once in the constructor and returned as is by getResult.
     */
    private WeatherTaos mWeather;
    /**
     * Collects character data since the last read; set to null after each read and recreated in
     * characters.
     */
    private StringBuffer text = new StringBuffer();
    
    private static final String XML_TAG_SNOW_CONDITIONS = "snowConditions";
    private static final String XML_TAG_TEMPERATURE = "Temperature";
    private static final String XML_TAG_AREA = "area";

    // the level which we are on
    public Level currentLevel = Level.root;
    
    private enum Level {
        root, snowConditions, temperature
    }

    public WeatherTaosXmlHandler() {
        mWeather = new WeatherTaos();
    }

    /**
     * Tag names are compared case-sensitively, so Temperature needs its capital T and
     * snowConditions and area must match exactly.
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equals(XML_TAG_SNOW_CONDITIONS)) {
            // A second snowConditions element replaces the earlier section along with its areas.
            mWeather.setSnowConditions(new SnowConditions());
            currentLevel = Level.snowConditions;
        } else if (localName.equals(XML_TAG_TEMPERATURE)) {
            mWeather.setTemperature(new Temperature());
            currentLevel = Level.temperature;
        } else if (localName.equals(XML_TAG_AREA)) {
            if (currentLevel == Level.snowConditions) {
                addConditionArea(attributes);
            } else {
                addTemperatureArea(attributes);
            }
        }
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        if (text == null) {
            text = new StringBuffer();
        }
        text.append(new String(ch, start, length));
    }

    /**
     * Returns the trimmed text and clears the buffer in finally, so the next element's text starts
     * empty; null means no characters arrived since the last read.
     */
    private String getText() {
        try {
            return text != null ? text.toString().trim() : null;
        } finally {
            text = null;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // The text is read only to discard it, which keeps character data from piling up across
        // elements.
        getText();
        if (localName.equals(XML_TAG_SNOW_CONDITIONS)) {
            currentLevel = Level.root;
        } else if (localName.equals(XML_TAG_TEMPERATURE)) {
            currentLevel = Level.root;
        }
    }

    public void addConditionArea(Attributes attrs) {
        SnowConditions.Area area = new SnowConditions.Area();
        area.setName(attrs.getValue("name"));
        area.setSnowFall24(attrs.getValue("snowFall24"));
        area.setSnowFall48(attrs.getValue("snowFall48"));
        area.setSnowFall72(attrs.getValue("snowFall72"));
        area.setSnowFall7Days(attrs.getValue("snowFall7Days"));
        area.setBase(attrs.getValue("base"));
        mWeather.getSnowConditions().addArea(area);
    }

    public void addTemperatureArea(Attributes attrs) {
        Temperature.Area area = new Temperature.Area();
        area.setName(attrs.getValue("name"));
        area.setCurrentTemp(attrs.getValue("currentTemp"));
        area.setMaxTemp24(attrs.getValue("maxTemp24"));
        area.setMinTemp24(attrs.getValue("minTemp24"));
        area.setHrsAboveFreezing(attrs.getValue("hrsAboveFreezing"));
        area.setCurrentRH(attrs.getValue("currentRH"));
        area.setCurrentWindChill(attrs.getValue("currentWindChill"));
        mWeather.getTemperature().addArea(area);
    }

    public WeatherTaos getResult() {
        return mWeather;
    }
}
