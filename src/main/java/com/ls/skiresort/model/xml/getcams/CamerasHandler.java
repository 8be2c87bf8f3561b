/*
 * Builds a list of Camera objects from a SAX parse, creating one Camera per webCam element from
 * that element's attributes. All the work happens in startElement, and cameras are appended in
 * document order; every other callback is empty. The list is created with the handler and
 * startDocument does not clear it, so getResult returns everything this instance has collected.
 */
package com.ls.skiresort.model.xml.getcams;

import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class CamerasHandler implements XmlHandler<List<Camera>> {

    /**
     * Owned by the handler; getResult hands out this same instance rather than a copy.
     */
    private final List<Camera> cameras = new ArrayList<Camera>();

    @Override
    public List<Camera> getResult() {
        return cameras;
    }


    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {

        // Matching uses the SAX local name, ignoring case, so "webCam" and "WEBCAM" both count.
        if (localName.equalsIgnoreCase("webCam")) {
            Camera camera = new Camera();
            // Attributes.getValue yields null for a missing attribute, and that null is passed on
            // to TextUtil for conversion.
            camera.setId(TextUtil.getLong(attributes.getValue("id")));
            camera.setCameraID(TextUtil.getInteger(attributes.getValue("webCamID")));
            camera.setX(TextUtil.getInteger(attributes.getValue("x")));
            camera.setY(TextUtil.getInteger(attributes.getValue("y")));
            // The title is stored as raw attribute text, with no conversion.
            camera.setTitle(attributes.getValue("title"));

            cameras.add(camera);
        }


    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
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
    public void startPrefixMapping(String prefix, String uri) throws SAXException {

    }

}
