/*
 * Builds a ResortMap from SAX events: an obj element typed lift or trail appends a new Lift or
 * Trail, and the child elements closing after it fill that last item. Buffered text is taken and
 * cleared at each endElement, which routes it by CURRENT_TYPE to parseLift or parseTrail; element
 * and type names match case-insensitively.
 */
package com.ls.skiresort.model.xml.getmap.local;

import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResortMapHandler extends DefaultHandler implements XmlHandler<ResortMap> {

	/**
	 * Stays -1 until the first lift or trail obj, and endElement ignores every element while it is
	 * -1. An obj of any other type sets it back to -1, so its children are ignored.
	 */
	private int CURRENT_TYPE = -1;


	private final ResortMap map;

	/**
	 * Character data collected since the last endElement; null until characters runs again after
	 * getText clears it.
	 */
	private StringBuffer text;

	/**
	 * Codes stored in CURRENT_TYPE to pick parseTrail or parseLift in endElement.
	 */
	private static final int TYPE_TRAIL = 1;
	private static final int TYPE_LIFT = 2;

	public ResortMapHandler() {
		map = new ResortMap();
	}

	@Override
	public ResortMap getResult() {
		return map;
	}

	private void addTrail() {
		map.getTrails().add(new Trail());
	}

	private void addLift() {
		map.getLifts().add(new Lift());
	}

	/**
	 * Returns the trail added most recently, or null when none exists yet; parseTrail only runs
	 * after startElement has added one.
	 */
	private Trail getLastTrail() {
		int size = map.getTrails().size();
		if (size == 0) {
			return null;
		}
		return map.getTrails().get(size - 1);
	}

	private Lift getLastLift() {
		int size = map.getLifts().size();
		if (size == 0) {
			return null;
		}
		return map.getLifts().get(size - 1);
	}

	/**
	 * Trims the buffered text and, in finally, drops the buffer so the next element's value starts
	 * empty; null when no characters arrived since the last end tag.
	 */
	private String getText() {
		try {
			return (text != null) ? text.toString().trim() : null;
		} finally {
			text = null;
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length)
			throws SAXException {
		if (text == null) {
			text = new StringBuffer();
		}
		// SAX may split one element's text over several calls, so pieces are appended rather than
		// replaced.
		text.append(new String(ch, start, length));
	}

	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {
		if (localName.equalsIgnoreCase("obj")) {
			String type = attributes.getValue("type");
			if ("lift".equalsIgnoreCase(type)) {
				addLift();
				CURRENT_TYPE = TYPE_LIFT;
			} else if ("trail".equalsIgnoreCase(type)) {
				addTrail();
				Trail trail = getLastTrail();
				// Stores the type attribute as written, so its case is kept, e.g. Trail stays
				// Trail.
				trail.setSpecialType(type);
				CURRENT_TYPE = TYPE_TRAIL;
			} else {
				CURRENT_TYPE = -1;
			}

		}
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		// Taken before the switch so the buffer is also cleared for ignored elements and cannot
		// leak into a later value.
		String value = getText();
		switch (CURRENT_TYPE) {
		case TYPE_LIFT:
			parseLift(value, localName);
			break;
		case TYPE_TRAIL:
			parseTrail(value, localName);
			break;
		}
	}

	/**
	 * The closing obj tag also lands here and matches no name, leaving the trail unchanged;
	 * unknown names are skipped the same way.
	 */
	private void parseTrail(String value, String localName) {
		Trail last = getLastTrail();
		if (localName.equalsIgnoreCase("id")) {
			last.setMyID(TextUtil.getInteger(value));
		} else if (localName.equalsIgnoreCase("file")) {
			last.setFile(value);
		} else if (localName.equalsIgnoreCase("scale")) {
			last.setScale(TextUtil.getInteger(value));
		} else if (localName.equalsIgnoreCase("fa")) {
			last.setFa(TextUtil.getInteger(value));
		} else if (localName.equalsIgnoreCase("difficulty")) {
			last.setDifficulty(value);
		} else if (localName.equalsIgnoreCase("heading")) {
			last.setHeading(value);
		} else if (localName.equalsIgnoreCase("x")) {
			last.setX(TextUtil.getFloat(value));
		} else if (localName.equalsIgnoreCase("y")) {
			last.setY(TextUtil.getFloat(value));
		}

	}

	/**
	 * Same mapping as parseTrail except that lifts have no difficulty field.
	 */
	private void parseLift(String value, String localName) {
		Lift last = getLastLift();
		if (localName.equalsIgnoreCase("id")) {
			last.setMyID(TextUtil.getInteger(value));
		} else if (localName.equalsIgnoreCase("file")) {
			last.setFile(value);
		} else if (localName.equalsIgnoreCase("scale")) {
			last.setScale(TextUtil.getInteger(value));
		} else if (localName.equalsIgnoreCase("fa")) {
			last.setFa(TextUtil.getInteger(value));
		} else if (localName.equalsIgnoreCase("heading")) {
			last.setHeading(value);
		} else if (localName.equalsIgnoreCase("x")) {
			last.setX(TextUtil.getFloat(value));
		} else if (localName.equalsIgnoreCase("y")) {
			last.setY(TextUtil.getFloat(value));
		}
	}
}
