/*
 * Loads trail difficulty icons once, in the constructor, and serves them by difficulty name; later
 * lookups touch no resources.
 */
package com.ls.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ls.skiresort.R;
import com.ls.skiresort.model.helper.MapConstants;

import java.util.Enumeration;
import java.util.Hashtable;

public class MapResourceHelper implements MapConstants {

    private Hashtable<String, Drawable> mapIcons;

    public MapResourceHelper(Context appContext) {
        mapIcons = new Hashtable<>();
        Hashtable<String, Integer> icons = new Hashtable<>();
        icons.put("novice", R.drawable.trail_difficulty_green_circle);
        icons.put("advancedNovice", R.drawable.trails_popup_adv_novice_icon);
        icons.put("intermediate", R.drawable.trail_difficulty_blue_rect);
        icons.put("advancedIntermediate", R.drawable.trails_popup_adv_intermediate_icon);
        icons.put("advanced", R.drawable.trail_difficulty_black_dimond);
        icons.put("expert", R.drawable.trails_popup_more_extreme_icon);

        // Each key's resource id is resolved to a Drawable through the given context's resources.
        for (Enumeration<String> e = icons.keys(); e.hasMoreElements();) {
            String currentKey = e.nextElement();
            Drawable mapIcon = appContext.getResources().getDrawable(icons.get(currentKey));
            // The check is needed because Hashtable rejects null values with a
            // NullPointerException.
            if (mapIcon != null) {
                mapIcons.put(currentKey, mapIcon);
            }
        }
    }

    public Drawable getTrailDifficultyIcon(String trailDifficulty) {
        // Returns null for any name not loaded above; names must match exactly, including case.
        return mapIcons.containsKey(trailDifficulty) ? mapIcons.get(trailDifficulty) : null;
    }

}
