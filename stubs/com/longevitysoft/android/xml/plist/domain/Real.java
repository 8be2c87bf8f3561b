// Stand-in for the android-plist-parser library (com.longevitysoft), which no registry serves:
// written here from this app's calls, with only the members they need.
package com.longevitysoft.android.xml.plist.domain;

/**
 * A plist real, held as a Float.
 */
public class Real extends PListObject {

    private final Float value;

    public Real(String text) {
        value = Float.valueOf(text.trim());
    }

    public Float getValue() {
        return value;
    }
}
