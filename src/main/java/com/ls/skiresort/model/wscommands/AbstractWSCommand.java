/*
 * Runs one web service or asset request and wraps its outcome in a WSResult. A subclass picks the
 * source and parser through the overridable hooks. By default the response is streamed through a
 * SAX reader into getContentHandler, read from the URL unless useAssets names a bundled asset;
 * otherwise getParser reads the URL itself. Only after parsing does doExecute call getData, so the
 * subclass builds its result from what its handler collected. Any Exception is logged and turned
 * into a failure result tagged with getWsMethod rather than thrown.
 */
package com.ls.skiresort.model.wscommands;

import android.util.Log;

import com.ls.skiresort.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

abstract public class AbstractWSCommand {

    public abstract WSMethod getWsMethod();

    public abstract ContentHandler getContentHandler();

    public abstract String getMethodUrl();

    public abstract String getStatusMsg();

    /**
     * Used only when useSAXParser is overridden to return false; such a subclass must also
     * override this, because a null parser makes parse throw and the catch-all returns
     * UNKNOWN_EXCEPTION.
     */
    public IParser getParser() {
        return null;
    }

    public boolean useAssets() {
        return false;
    }

    /**
     * Read only when useAssets returns true.
     */
    public String getAssetsPath(){
        return "";
    }

    public WSResult doExecute() {
        try {
            if (useSAXParser()) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // the handlers match elements on their local names, which only a namespace-aware
                // parser reports
                factory.setNamespaceAware(true);
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlreader = parser.getXMLReader();
                // Keep external entities and DTDs from being resolved where the parser allows it
                disableFeature(xmlreader, "http://xml.org/sax/features/external-general-entities");
                disableFeature(xmlreader, "http://xml.org/sax/features/external-parameter-entities");
                disableFeature(xmlreader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
                xmlreader.setContentHandler(getContentHandler());
                if (useAssets()) {
                    final InputStream asset = App.getContext().getAssets().open(getAssetsPath());
                    try {
                        xmlreader.parse(new InputSource(asset));
                    } finally {
                        // Closing in finally releases the asset even when parse throws a
                        // SAXException.
                        asset.close();
                    }
                } else {
                    URL url = new URL(getMethodUrl());
                    final InputStream stream = url.openStream();
                    try {
                        xmlreader.parse(new InputSource(stream));
                    } finally {
                        stream.close();
                    }
                }
            } else {
                URL url = new URL(getMethodUrl());
                IParser parser = getParser();
                parser.parse(url);
            }
            // getData runs inside the try, so a failure while building the result, such as a
            // missing or mistyped value, is also reported as a failure result.
            final Object data = getData();
            return WSResult.createSuccessResult(getWsMethod(), data);
        } catch (MalformedURLException e) {
            Log.e(getClass().getSimpleName(), "Exception e: " + e);
            return WSResult.createFailureResult(getWsMethod(), WSFailureType.MALFORMED_URL_EXCEPTION);
        } catch (SAXException e) {
            Log.e(getClass().getSimpleName(), "Exception e: " + e);
            Log.i(getClass().getSimpleName(), e.toString());
            return WSResult.createFailureResult(getWsMethod(), WSFailureType.SAX_EXCEPTION);
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Exception e: " + e);
            return WSResult.createFailureResult(getWsMethod(), WSFailureType.IO_EXCEPTION);
        } catch (ParserConfigurationException e) {
            Log.e(getClass().getSimpleName(), "Exception e: " + e);
            return WSResult.createFailureResult(getWsMethod(), WSFailureType.PARSER_CONFIGURATION_EXCEPTION);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "Exception e: " + e);
            return WSResult.createFailureResult(getWsMethod(), WSFailureType.PARSER_CONFIGURATION_EXCEPTION);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception e: " + e);
            e.printStackTrace();
            return WSResult.createFailureResult(getWsMethod(), WSFailureType.UNKNOWN_EXCEPTION);
        }
    }

    /**
     * setFeature reports an unknown or unsupported feature with a SAXException subclass;
     * swallowing it lets parsing go on with that parser's default.
     */
    private static void disableFeature(XMLReader reader, String feature) {
        try {
            reader.setFeature(feature, false);
        } catch (SAXException ignored) {
            // feature not supported by this parser
        }
    }


    public abstract Object getData();

    public boolean useSAXParser() {
        return true;
    }
}
