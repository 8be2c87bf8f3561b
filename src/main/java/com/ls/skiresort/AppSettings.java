/*
 * Builds asset paths for a region's map files, all under maps/<region>/. For example, region north
 * gives maps/north/svgs/ and maps/north/lookup_table.plist.
 */
package com.ls.skiresort;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public abstract class AppSettings {

    public static String getMapRootFolder(String regionName) {
        return "maps/" + regionName + "/map";
    }

    public static String getSvgsPath(String regionName) {
        return "maps/" + regionName + "/svgs/";
    }

    public static String getPlistPath(String regionName) {
        return "maps/" + regionName + "/lookup_table.plist";
    }

    public static String getMapDetailsPath(String regionName) {
        return "maps/" + regionName + "/map_details.xml";
    }

    public static boolean doesMapExists(Context context, String regionName) {
        AssetManager assets = context.getAssets();
        try {
            // A region exists only if its asset folder lists at least one entry; an IOException
            // counts as absent.
            return assets.list("maps/" + regionName).length > 0;
        } catch (IOException e) {
            return false;
        }
    }

}
