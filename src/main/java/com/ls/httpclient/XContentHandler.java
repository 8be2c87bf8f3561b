package com.ls.httpclient;

import org.xml.sax.ContentHandler;

/**
 * SAX handler whose result RemoteCommand hands to its callback.
 */
public interface XContentHandler extends ContentHandler {

    Object getResult();
}
