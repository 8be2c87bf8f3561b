// Stand-in for the android-plist-parser library (com.longevitysoft), which no registry serves:
// written here from this app's calls, with only the members they need.
package com.longevitysoft.android.util;

/**
 * Holds the text builder that a SAX handler fills between a start and an end tag.
 */
public class Stringer {

    private StringBuilder builder = new StringBuilder();

    /**
     * Starts a new, empty builder and returns it.
     */
    public StringBuilder newBuilder() {
        builder = new StringBuilder();
        return builder;
    }

    public StringBuilder getBuilder() {
        return builder;
    }
}
