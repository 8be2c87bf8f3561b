/*
 * Collects calendar events from XML with VEVENT elements. Each VEVENT start appends a fresh
 * EventVO, and later data always goes to the last event in the list. characters accumulates
 * element text into a buffer. endElement takes that text and, according to the tag name, stores it
 * as the start, end, description, URL, UID or summary of the current event. TZID attributes on
 * DTSTART and DTEND are read at the start tag instead. startDocument replaces the list, so
 * getResult returns the events of the latest parse.
 */
package com.ls.skiresort.model.xml.getevents;

import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.model.util.XmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class EventsHandler implements XmlHandler<List<EventVO>> {

	/**
	 * SAX may deliver one text node in several characters calls, so the pieces are appended here.
	 * A null value means no text has arrived since the last end tag.
	 */
	private StringBuffer text;
	private List<EventVO> events = new ArrayList<EventVO>();

	public EventsHandler(){
		this.events = new ArrayList<EventVO>();
	}

	public List<EventVO> getResult() {
		return events;
	}
	
	/**
	 * Returns null until the first VEVENT has started; callers must check for that.
	 */
	private EventVO getLast() {
		int size = events.size();
		if (size == 0) {
			return null;
		}
		int index = size - 1;
		return events.get(index);
	}

	/**
	 * Reading the text also consumes it, because the finally block clears the buffer after the
	 * return value is built. Each end tag therefore gets only the text seen since the previous end
	 * tag. For example, "\n  " followed by "Ski day" yields "Ski day".
	 */
	private String getText() {
		try {

			return this.text == null ? null : text.toString().trim();
		} finally {
			this.text = null;
		}
	}
	
	

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (this.text == null) {
			this.text = new StringBuffer();
		}
		this.text.append(new String(ch, start, length));
		
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		EventVO lastEvent = getLast();
		// The buffer is cleared even when no event exists yet; otherwise text from before the
		// first VEVENT would leak into that event's first field.
		String text = getText();
		
		if (lastEvent == null)
			return;

		// Tag names match ignoring case. The text of any other element, VEVENT included, is
		// discarded.
		if (localName.equalsIgnoreCase("DTSTART")) {
			lastEvent.setDtstart(text);
		} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
			lastEvent.setDescription(text);
		} else if (localName.equalsIgnoreCase("URL")) {
			lastEvent.setUrl(text);
		} else if (localName.equalsIgnoreCase("DTEND")) {
			lastEvent.setDtend(text);
		} else if (localName.equalsIgnoreCase("UID")) {
			lastEvent.setUid(text);
		} else if (localName.equalsIgnoreCase("SUMMARY")) {
			lastEvent.setSummary(text);
		}		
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
		// A new list is made for each document, so a list obtained from an earlier parse is not
		// changed by a later one.
		this.events = new ArrayList<EventVO>();
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// lastEvent is set only in the DTSTART and DTEND branches.
		EventVO lastEvent = null;
		if(localName.equalsIgnoreCase("VEVENT")){
			this.events.add(new EventVO());
		}else if(localName.equalsIgnoreCase("DTSTART")){
			// The TZID is null if the attribute is absent, and it is stored even when null.
			String tzid = attributes.getValue("TZID");
			lastEvent = getLast();
			if (lastEvent != null)
				lastEvent.setTzidStart(tzid);
		}else if(localName.equalsIgnoreCase("DTEND")){
			String tzid = attributes.getValue("TZID");
			lastEvent = getLast();
			if (lastEvent != null)
				lastEvent.setTzidEnd(tzid);
		}
		
	}
}
