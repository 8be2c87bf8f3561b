/*
 * Parses an XML body with SAX, streaming its bytes into the XmlHandler and returning what the
 * handler built.
 */
package com.ls.skiresort.model.http.okwrapper;

import com.ls.skiresort.model.util.XmlHandler;
import com.squareup.okhttp.ResponseBody;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * SAX-parses the body into the handler. The parser is namespace-aware, because the handlers
 * match on localName.
 */
public class XmlConverter<T> implements ConvertMethod<T> {

    private XmlHandler<T> mHandler;

    public XmlConverter(XmlHandler<T> handler) {
        mHandler = handler;
    }

    @Override
    public T convert(ResponseBody body) throws Exception {
        // A new factory and parser are made on each call, so no parser state carries over between
        // responses.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(mHandler);
        // Passing the raw byte stream lets the parser take the encoding from the XML declaration.
        reader.parse(new InputSource(body.byteStream()));
        return mHandler.getResult();
    }
}
