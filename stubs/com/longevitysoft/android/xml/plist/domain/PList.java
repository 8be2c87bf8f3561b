// Stand-in for the android-plist-parser library (com.longevitysoft), which no registry serves:
// written here from this app's calls, with only the members they need.
package com.longevitysoft.android.xml.plist.domain;

/**
 * A parsed property list: the one value inside its plist element.
 */
public class PList {

    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
