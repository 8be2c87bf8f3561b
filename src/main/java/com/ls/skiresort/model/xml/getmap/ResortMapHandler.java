/*
 * Fills a single ResortMap from resort-map XML, doing nearly all of the work in startElement. The
 * map element supplies reportPalSubCat, and the lifts and trails elements supply open and total
 * counts. Each lift and trail element becomes an object added to the map, with some trails
 * filtered out. Area elements are added only between the start and end of definedAreas, which is
 * tracked by a flag that startElement sets and endElement clears. Every start tag is also logged
 * with its attributes. The map is created with the handler and never reset.
 */
package com.ls.skiresort.model.xml.getmap;

import android.util.Log;

import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ResortMapHandler implements XmlHandler<ResortMap> {

	/**
	 * True only between a definedAreas start tag and its end tag. With nested definedAreas, the
	 * first end tag already clears it.
	 */
	private boolean readingDefinedArea;
	private final ResortMap map = new ResortMap();

	@Override
	public ResortMap getResult() {
		return map;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("definedAreas")) {
			this.readingDefinedArea = false;
		}
	}





	/**
	 * Produces "qname = value; " for each attribute in order; for example, id=3 and name=Top give
	 * "id = 3; name = Top; ". An element with no attributes gives an empty string.
	 */
	public String printElements(Attributes a) throws SAXException {
		String elements = "";
		for(int i=0; i<a.getLength(); i++){
			elements +=a.getQName(i) +" = "+a.getValue(i)+"; ";
		}
		return elements;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		// Every element, with all of its attributes, is written to the log at error level.
		Log.e("ResortMapHandler", "item parsed aame:" +localName + " attrs:"+printElements(attributes));
		
		if(localName.equalsIgnoreCase("map")){
			Integer reportPalSubCat = TextUtil.getInteger(attributes.getValue("reportPalSubCat"));
			map.setReportPalSubCat(reportPalSubCat);
		}else if (localName.equalsIgnoreCase("lifts")) {

			Integer total = TextUtil.getInteger(attributes.getValue("total"));
			map.setLiftTotal(total);
			Integer totalOpen = TextUtil.getInteger(attributes.getValue("totalOpen"));
			map.setLiftTotalOpen(totalOpen);

		}else if (localName.equalsIgnoreCase("lift")) {

			Lift lift = new Lift();
			lift.setStatusColour(attributes.getValue("statusColour"));
			lift.setMyID(TextUtil.getInteger(attributes.getValue("myID")));
			lift.setFa(TextUtil.getInteger(attributes.getValue("fa")));
			lift.setX(TextUtil.getFloat(attributes.getValue("x")));
			lift.setY(TextUtil.getFloat(attributes.getValue("y")));
			lift.setHeading(attributes.getValue("heading"));
			
			String status = attributes.getValue("status");
			lift.setStatus(status);
			map.add(lift);

		}else if (localName.equalsIgnoreCase("trails")) {

			Integer realTotalTrails = TextUtil.getInteger(attributes.getValue("realTotal"));
			map.setTrailsTotal(realTotalTrails);
			
			Integer realOpenTrails = TextUtil.getInteger(attributes.getValue("realTotalOpen"));
			map.setTrailsTotalOpen(realOpenTrails);
			
			Integer realTotalParks = TextUtil.getInteger(attributes.getValue("realTotalParks"));
			Integer realTotalPipes = TextUtil.getInteger(attributes.getValue("realTotalPipes"));
			// Both Integers are unboxed for the addition, so each attribute must convert to a
			// non-null value. For example, 4 parks and 2 pipes give a parks total of 6.
			Integer realTotalParksWithPipes = realTotalParks+realTotalPipes;
			
			map.setParksTotal(realTotalParksWithPipes);
			
			Integer realOpenParks = TextUtil.getInteger(attributes.getValue("realOpenParks"));
			Integer realOpenPipes = TextUtil.getInteger(attributes.getValue("realOpenPipes"));
			// Open parks and pipes are combined the same way; for example, 3 plus 1 gives 4.
			Integer realOpenParksWithPipes = realOpenParks+realOpenPipes;
			
			map.setParksTotalOpen(realOpenParksWithPipes);
			
		} else if (localName.equalsIgnoreCase("trail")) {

			// The trail is fully populated before the filter below decides whether to keep it.
			Trail trail = new Trail();
			trail.setId(TextUtil.getInteger(attributes.getValue("id")));
			trail.setStatusColour(attributes.getValue("statusColour"));
			trail.setDifficulty(attributes.getValue("difficulty"));
			trail.setMyID(TextUtil.getInteger(attributes.getValue("myID")));
			trail.setFa(TextUtil.getInteger(attributes.getValue("fa")));
			trail.setGroomed(TextUtil.getInteger(attributes.getValue("groomed")));
			trail.setX(TextUtil.getFloat(attributes.getValue("x")));
			trail.setY(TextUtil.getFloat(attributes.getValue("y")));
			trail.setHeading(attributes.getValue("heading"));
			String specialType = attributes.getValue("specialType");
		
			String status = attributes.getValue("status");
			trail.setSpecialType(specialType);
			trail.setStatus(status);

			// only trails with an id below 1000 and parks are shown
			if(trail.getMyID() >= 1000 && !"park".equals(specialType)){
				return;
			}
			
			map.add(trail);

		}else if (localName.equalsIgnoreCase("area")) {
			
			// Area elements outside a definedAreas block are ignored.
			if(this.readingDefinedArea){
				DefinedAreaVO area = new DefinedAreaVO();
				area.setId(TextUtil.getInteger(attributes.getValue("id")));
				area.setName(attributes.getValue("name"));
								
				map.add(area);
			}
		}else if(localName.equalsIgnoreCase("definedAreas")){
			this.readingDefinedArea = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {

	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {

	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {

	}
}
