/*
 * Builds weather reports, forecasts and the resort's status and hours from SAX events, using
 * start-tag attributes only. A point element appends a new Report made by ReportFactory from its
 * name, and each later report element fills the most recent one, so a report must come after its
 * point. Elements day1 to day5 each become a Forecast dated from today's local midnight, and
 * overall supplies status and hours. getResult packages this state once parsing ends.
 */
package com.ls.skiresort.model.xml.getwreport;

import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.ReportFactory;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.skiresort.utils.Units;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class WeatherReportHandler implements XmlHandler<WeatherReportHandler.Data> {
	
	/**
	 * Result holder from getResult; its starting lists are replaced by the handler's own lists.
	 */
	public static class Data {
		public List<Report> reports = new ArrayList<Report>();
		public List<Forecast> forecasts = new ArrayList<Forecast>();
	
		public String resortStatus;
		public String operatingHours;
	}

	private final List<Report> reports = new ArrayList<Report>();
	private final List<Forecast> forecasts = new ArrayList<Forecast>();

	private String resortStatus;
	private String operatingHours;

    /**
     * Builds a new Data on each call but passes on the same list objects the handler appends to,
     * so parsing more input afterwards also changes lists already returned.
     */
    public Data getResult() {
    	Data data = new Data();
    	data.reports = reports;
    	data.forecasts = forecasts;
    	
    	data.resortStatus = resortStatus;
    	data.operatingHours = operatingHours;
    	
    	return data;
    }
    
    /**
     * Text, end tags and document events are ignored; every value comes from start-tag attributes
     * in startElement.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void startDocument() throws SAXException {
    }
    
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
    	if(localName.equalsIgnoreCase("report")) {
    		
    		// A report seen before any point has no Report to fill and is dropped.
    		if(reports.size()==0) return;
    		
    		// Attributes go to the Report of the last point seen, not to a new object.
    		Report report = reports.get(reports.size()-1);
    		
    		// Number-like attributes pass through Units.removeNonDigits while text ones below are
    		// stored as given; SAX getValue returns null for a missing attribute.
    		report.setTemp(Units.removeNonDigits(attributes.getValue("temp")));
    		report.setTempHigh(Units.removeNonDigits(attributes.getValue("tempHigh")));
    		report.setTempLow(Units.removeNonDigits(attributes.getValue("tempLow")));
    		report.setIcon(TextUtil.getInteger(attributes.getValue("icon")));
    		report.setIconUrl(attributes.getValue("iconUrl"));
    		
    		report.setSnowfallOverNight(Units.removeNonDigits(attributes.getValue("snowfall24")));
    		report.setSnowfall48(Units.removeNonDigits(attributes.getValue("snowfall48")));
    		report.setSnowfall72(Units.removeNonDigits(attributes.getValue("snowfall72")));
    		report.setSnowfall7Days(Units.removeNonDigits(attributes.getValue("snow7days")));
    		report.setBase(Units.removeNonDigits(attributes.getValue("base")));
    		
    		report.setWindSpeed(attributes.getValue("wind"));
    		report.setWindDirection(attributes.getValue("windDirection"));
    		report.setWeatherConditions(attributes.getValue("weatherConditions"));
    		report.setSurfaceConditions(attributes.getValue("surfaceConditions"));
    		report.setSecondarySurfaceConditions(attributes.getValue("secondarySurfaceConditions"));
    				
    	} else if(localName.equalsIgnoreCase("overall")) {
    		
    		// If several overall elements appear, the last one wins, and a missing attribute
    		// replaces an earlier value with null.
    		String status = attributes.getValue("resortStatus");
    		String hours = attributes.getValue("operatingHours");
    		
    		resortStatus = status;
    		operatingHours = hours;
    		
    	} else if(localName.equalsIgnoreCase("point")) {
    		
    		String name = attributes.getValue("name");
    		reports.add(ReportFactory.create(name));
    		
    	} else if(localName.equalsIgnoreCase("day1")) {
    		// Element dayN maps to offset N-1, so day1 is dated today and day5 four days ahead.
    		parseForecast(attributes, 0); } else
    	if(localName.equalsIgnoreCase("day2")) {
    		parseForecast(attributes, 1); } else
    	if(localName.equalsIgnoreCase("day3")) {
    		parseForecast(attributes, 2); } else	
    	if(localName.equalsIgnoreCase("day4")) {
    		parseForecast(attributes, 3); } else
    	if(localName.equalsIgnoreCase("day5")) {
    		parseForecast(attributes, 4); }	

    }



	/**
	 * Appends one Forecast per dayN element, so forecasts keep document order, not date order.
	 */
	private void parseForecast(Attributes attributes, int dayOffset) {

	   	// Calendar.getInstance uses the default time zone, and clearing the time fields gives that
	   	// zone's midnight; for dayOffset 2 at 15:40 on a Monday the date is Wednesday
	   	// 00:00:00.000.
	   	Calendar calendar = Calendar.getInstance();
	   	calendar.set(Calendar.HOUR_OF_DAY, 0);
	   	calendar.set(Calendar.MINUTE, 0);
	   	calendar.set(Calendar.SECOND, 0);
	   	calendar.set(Calendar.MILLISECOND,  0);
	   	
		// Adding to DAY_OF_YEAR carries into the month and year, so 31 December plus 1 gives 1
		// January.
		if(dayOffset > 0) {
			calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
		}

		Forecast forecast = new Forecast();
		forecast.setDate(calendar.getTime());
		forecast.setDay(attributes.getValue("day"));
		forecast.setLow(Units.removeNonDigits(attributes.getValue("low")));
		forecast.setHigh(Units.removeNonDigits(attributes.getValue("high")));
		forecast.setIcon(TextUtil.getInteger(attributes.getValue("icon")));
		forecast.setIconUrl(attributes.getValue("iconUrl"));
		forecast.setSummary(attributes.getValue("word"));
		
    	forecast.setSnowfall(Units.removeNonDigits(attributes.getValue("snowfall")));

		forecasts.add(forecast);
    }

}
