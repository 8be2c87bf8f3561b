package com.ls.skiresort.model.util;

import org.xml.sax.ContentHandler;

/**
 * SAX handler that builds a result from the document it is fed; the XML twin of JsonHandler.
 */
public interface XmlHandler<ResultType> extends ContentHandler {

    ResultType getResult();
}
