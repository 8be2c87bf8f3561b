/*
 * Builds a button background that shows one flat colour normally and another while pressed.
 */
package com.ls.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {

    private DrawableUtils() {

    }


    public static Drawable createButtonSelector(int normal, int pressed) {
        Drawable pressedDrawable = new ColorDrawable(pressed);
        Drawable normalDrawable = new ColorDrawable(normal);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so pressed must come before
        // enabled; a disabled button matches neither entry.
        states.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        states.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        return states;
    }

}
