// Stand-in for the android-plist-parser library (com.longevitysoft), which no registry serves:
// written here from this app's calls, with only the members they need. It parses Apple XML
// property lists: dict, real and integer values are kept; other value types are read past.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.util.Stringer;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * SAX handler that builds a {@link PList}. Elements are matched on their local name, so the
 * parser must be namespace aware.
 */
public class PListXMLHandler extends DefaultHandler {

    /**
     * Text of the element being read.
     */
    protected Stringer tempVal = new Stringer();

    private PList plist;
    private final Deque<Dict> dicts = new ArrayDeque<Dict>();
    private String key;

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tempVal.newBuilder();
        if (localName.equalsIgnoreCase("plist")) {
            plist = new PList();
        } else if (localName.equalsIgnoreCase("dict")) {
            Dict dict = new Dict();
            add(dict);
            dicts.push(dict);
        } else if (localName.equalsIgnoreCase("array")) {
            // arrays are not kept, so their items must not take the array's key
            key = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        tempVal.getBuilder().append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String text = tempVal.getBuilder().toString();
        if (localName.equalsIgnoreCase("key")) {
            key = text.trim();
        } else if (localName.equalsIgnoreCase("dict")) {
            dicts.pop();
        } else if (localName.equalsIgnoreCase("real")) {
            add(new Real(text));
        } else if (localName.equalsIgnoreCase("integer")) {
            add(new Integer(text));
        } else if (!localName.equalsIgnoreCase("plist")) {
            // a value of a type that is not kept uses up its key
            key = null;
        }
    }

    /**
     * Puts a value under the pending key of the enclosing dict, or makes it the root.
     */
    private void add(PListObject value) {
        if (dicts.isEmpty()) {
            plist.setRootElement(value);
        } else if (key != null) {
            dicts.peek().getConfigMap().put(key, value);
        }
        key = null;
    }
}
