package com.ls.skiresort.model.wscommands;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * Reads a web service response itself, for commands that do not use the SAX parser.
 */
public interface IParser {

    void parse(URL url) throws IOException, SAXException, ParserConfigurationException, JSONException;
}
