// Stand-in for the android-plist-parser library (com.longevitysoft), which no registry serves:
// written here from this app's calls, with only the members they need.
package com.longevitysoft.android.xml.plist.domain;

/**
 * A value of a property list: a dict, a real or an integer.
 */
public abstract class PListObject {
}
