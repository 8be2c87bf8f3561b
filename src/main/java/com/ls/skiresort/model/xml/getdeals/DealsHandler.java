/*
 * Reads image elements from a deals feed and either deletes or collects each one. An element whose
 * deleted attribute is true is removed at once through the shared DealsProxy and is left out of
 * the result. Every other element becomes a Deals marked as new and is appended to the list that
 * getResult returns. Removals therefore take effect while parsing runs, before the caller sees the
 * result.
 */
package com.ls.skiresort.model.xml.getdeals;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DealsHandler implements XmlHandler<List<Deals>> {

	/**
	 * Fetched when the handler is constructed, so Model.INSTANCE must already supply a proxy at
	 * that point.
	 */
	private DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();
	private final List<Deals> deals = new ArrayList<Deals>();
	
	@Override
	public List<Deals> getResult() {
		return deals;
	}


	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		if(localName.equalsIgnoreCase("image")){
			// This local variable shadows the list field, which is why the add below goes through
			// this.deals.
			Deals deals = new Deals();
			// The id is parsed as an Integer, narrowed to int, then boxed as a Long; for example,
			// "42" becomes 42L.
			deals.setId(Long.valueOf(TextUtil.getInteger(attributes.getValue("id")).intValue()));
			deals.setPhoto(TextUtil.getInteger(attributes.getValue("photo")));
			deals.setUrl(attributes.getValue("url"));
	
			// The id parsed above is what gets removed, and the return stops a deleted entry from
			// also being added.
			if(TextUtil.getBoolean(attributes.getValue("deleted"))){
				dealsProxy.removeDealById(deals.getId());
				return;
			}else{
				// Every deal kept from this parse is flagged as new.
				deals.setIsNew(true);
				this.deals.add(deals);
			}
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
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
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
