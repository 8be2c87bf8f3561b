/*
 * Fills a single ParkVO from the text of short, description and photo elements, which become its
 * title, description and image URL.
 */
package com.ls.skiresort.model.xml.park;

import com.ls.skiresort.model.util.XmlHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParkHandler extends DefaultHandler implements XmlHandler<ParkVO> {

	/**
	 * Text gathered since the previous end tag; null until characters is first called after a
	 * read.
	 */
	private StringBuilder text;
	
	private ParkVO park = new ParkVO();
	
    private String getText() {
        try {
            return text != null ? text.toString().trim() : null;
        } finally {
            text = null;
        }
    }
    
    public void characters(char ch[], int start, int length)
            throws SAXException {
        if (text == null) {
        	text = new StringBuilder();
        }
        text.append(new String(ch, start, length));
    }
    
    public void endElement(String uri, String localName, String name) throws SAXException {
    	
 	   // Each end tag takes and clears the buffer, so a leaf's text is the whitespace before its
 	   // start tag plus its content, and trim strips that whitespace; an element with no content
 	   // gives an empty string, or null if no characters at all came before it.
 	   String text = getText();

 	   if(localName.equalsIgnoreCase("short")) {
     		
 		   park.setTitle(text);
 		   
     } else if(localName.equalsIgnoreCase("description")) {
     		
 		   park.setDecription(text);
     		
     } else if(localName.equalsIgnoreCase("photo")) {

     	   park.setImageUrl(text);
     }
    }

	@Override
	public ParkVO getResult() {
		return park;
	}
}
