/*
 * Collects one Photo per photo element of a SAX stream, reading every field from that element's
 * attributes, and keeps them in document order for getResult. The handler implements the whole
 * callback interface but only startElement does any work; text and end tags are ignored.
 */
package com.ls.skiresort.model.xml.getphotos;

import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.MediaHelper;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class PhotosHandler implements XmlHandler<List<Photo>> {

    /**
     * Converts the time attribute into the value stored by setTime.
     */
    private MediaHelper mMediaHelper = new MediaHelper();

    private final List<Photo> photos;

    public PhotosHandler() {
        // Filled in place and returned by getResult, so it grows if the handler parses again.
        photos = new ArrayList<>();
    }

    @Override
    public List<Photo> getResult() {
        return photos;
    }

    /**
     * Empty callbacks that the interface requires; nothing here depends on document position,
     * namespaces or text.
     */
    @Override
    public void setDocumentLocator(final Locator locator) {

    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void startPrefixMapping(final String prefix, final String uri) throws SAXException {

    }

    @Override
    public void endPrefixMapping(final String prefix) throws SAXException {

    }

    @Override
    public void startElement(final String uri, final String localName,
                             final String qName, final Attributes attributes)
            throws SAXException {
        // The local name is matched case-insensitively, and elements with other names, including
        // any wrapper, are skipped.
        if (localName.equalsIgnoreCase("photo")) {
            Photo photo = new Photo();
            // A missing attribute reaches TextUtil or the setter as null from getValue.
            photo.setId(TextUtil.getLong(attributes.getValue("id")));
            photo.setPhotoID(TextUtil.getInteger(attributes.getValue("photoID")));
            photo.setX(TextUtil.getInteger(attributes.getValue("x")));
            photo.setY(TextUtil.getInteger(attributes.getValue("y")));
            photo.setTitle(attributes.getValue("title"));
            String time = attributes.getValue("time");
            photo.setTime(mMediaHelper.parseDate(time));
            photos.add(photo);
        }
    }

    @Override
    public void endElement(final String uri, final String localName,
                           final String qName) throws SAXException {

    }

    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {

    }

    @Override
    public void ignorableWhitespace(final char[] ch, final int start, final int length)
            throws SAXException {

    }

    @Override
    public void processingInstruction(final String target, final String data)
            throws SAXException {

    }

    @Override
    public void skippedEntity(final String name) throws SAXException {

    }
}
