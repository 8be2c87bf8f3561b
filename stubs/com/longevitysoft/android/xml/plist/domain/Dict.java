// Stand-in for the android-plist-parser library (com.longevitysoft), which no registry serves:
// written here from this app's calls, with only the members they need.
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist dict: its values by key, in document order.
 */
public class Dict extends PListObject {

    private final Map<String, PListObject> configMap = new LinkedHashMap<String, PListObject>();

    public Map<String, PListObject> getConfigMap() {
        return configMap;
    }
}
