/*
 * A process-wide cache of Typeface objects loaded from the app's assets and keyed by font file
 * name. Each font is created once and then shared by every caller.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceContainer {

    static private final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static String getFontPathFromName(String fontName) {
        // Example: "Title.ttf" resolves to "fonts/Title.ttf" inside the assets.
        return "fonts/" + fontName;
    }

    public static Typeface getTypeface(Context context, String fontName) {
        Typeface tf = fonts.get(fontName);
        if (tf == null) {
            AssetManager manager = context.getAssets();
            String cur = getFontPathFromName(fontName);
            tf = Typeface.createFromAsset(manager,cur );
            fonts.put(fontName,tf);
        }
        return tf;
    }

    public static Typeface getTypeface(Context context, int fontNameResId) {
        // Resolves the resource to a name first, so this overload shares cache entries with
        // lookups by name.
        return getTypeface(context, context.getResources().getString(fontNameResId));
    }
}
