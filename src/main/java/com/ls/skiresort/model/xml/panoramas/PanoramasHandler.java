/*
 * Collects one Panorama per pano start tag, matched case-insensitively, copying id, panoID, x, y,
 * extension and title from its attributes. Every other SAX callback is empty, so text, nesting and
 * end tags have no effect on the result.
 */
package com.ls.skiresort.model.xml.panoramas;

import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class PanoramasHandler implements XmlHandler<List<Panorama>> {

	private List<Panorama> panoramas = new ArrayList<Panorama> ();
	
	/**
	 * Returns the live list in document order, not a copy, so later parsing still appends to it.
	 */
	public List<Panorama> getResult() {
		return panoramas;
	}
	
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
    	
    	if(localName.equalsIgnoreCase("pano")) {
    		
    		Panorama panorama = new Panorama();
    		// The id is read with TextUtil.getLong while panoID, x and y use getInteger.
    		panorama.setId(TextUtil.getLong(attributes.getValue("id")));
    		panorama.setPanoramaID(TextUtil.getInteger(attributes.getValue("panoID")));
    		panorama.setX(TextUtil.getInteger(attributes.getValue("x")));
    		panorama.setY(TextUtil.getInteger(attributes.getValue("y")));
    		panorama.setExtension(attributes.getValue("extension"));
    		panorama.setTitle(attributes.getValue("title"));
    		
    		panoramas.add(panorama);
    		
    	}
    }
	    
	public void setDocumentLocator(Locator locator) {
	}
	
	public void startDocument() throws SAXException {
	}
	
	public void endDocument() throws SAXException {
	}
	
	public void startPrefixMapping(String prefix, String uri)
	        throws SAXException {
	}
	
	public void endPrefixMapping(String prefix) throws SAXException {
	}
	
	public void characters(char[] ch, int start, int length)
	        throws SAXException {
	}
	
	public void ignorableWhitespace(char[] ch, int start, int length)
	        throws SAXException {
	}
	
	public void processingInstruction(String target, String data)
	        throws SAXException {
	}
	
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
	}
}
