/*
 * Turns each video element of a SAX stream into a Video built only from that element's attributes,
 * appending it to a list returned by getResult in document order. Only startElement acts; the
 * other callbacks of the interface are left empty, so nested text and closing tags are ignored.
 */
package com.ls.skiresort.model.xml.getvideos;

import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.MediaHelper;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class VideosHandler implements XmlHandler<List<Video>> {

    /**
     * Parses the time attribute into the value passed to setTime.
     */
    private MediaHelper mMediaHelper = new MediaHelper();

    /**
     * Filled in place and handed out as is by getResult, so a second parse would add to the same
     * list.
     */
    private final List<Video> videos;

    public VideosHandler() {
        videos = new ArrayList<>();
    }

    @Override
    public List<Video> getResult() {
        return videos;
    }

    /**
     * Required by the interface; no locator, prefix or document event affects the result.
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
        // Case-insensitive match on the local name; any other element, such as an enclosing list,
        // is passed over.
        if (localName.equalsIgnoreCase("video")) {
            Video video = new Video();

            video.setId(TextUtil.getLong(attributes.getValue("id")));
            // Unlike id, x and y, the videoID attribute is stored as the raw string without
            // conversion.
            video.setVideoID(attributes.getValue("videoID"));
            video.setX(TextUtil.getInteger(attributes.getValue("x")));
            video.setY(TextUtil.getInteger(attributes.getValue("y")));
            video.setTitle(attributes.getValue("title"));
            video.setService(attributes.getValue("service"));
            String time = attributes.getValue("time");
            video.setTime(mMediaHelper.parseDate(time));
            video.setVideoUrl(attributes.getValue("videoURL"));
            video.setThumbnailUrl(attributes.getValue("thumbnailURL"));

            videos.add(video);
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
