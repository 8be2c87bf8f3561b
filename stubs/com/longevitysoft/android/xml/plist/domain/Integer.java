// Stand-in for the android-plist-parser library (com.longevitysoft), which no registry serves:
// written here from this app's calls, with only the members they need.
package com.longevitysoft.android.xml.plist.domain;

/**
 * A plist integer.
 */
public class Integer extends PListObject {

    private final java.lang.Integer value;

    public Integer(String text) {
        value = java.lang.Integer.valueOf(text.trim());
    }

    public java.lang.Integer getValue() {
        return value;
    }
}
