/*
 * A ToggleButton whose background and text take the profile accent color. Each constructor calls
 * initView after super, and initView sets the color and then passes the current background back
 * through setBackgroundDrawable. The overridden setBackgroundDrawable then wraps it in a
 * ColorStateListDrawable. While the superclass constructor runs, color is still 0, so any
 * background set at that time is passed through unwrapped.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.ls.skiresort.config.Model;

public class ColoredToggleButton extends ToggleButton {
    private int color;
    private int selectedColor;

    public ColoredToggleButton(Context context) {
        super(context);

        initView(context, null);
    }

    public ColoredToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public ColoredToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setColor(Model.INSTANCE.getProfileProxy().getAscentColor());
    }

    private void setColor(int color) {
        this.color = color;

        // darkenColor halves the HSV value and keeps alpha; for example a value of 0.8 (top
        // channel 0xCC) becomes 0.4 (0x66).
        selectedColor = DrawableUtil.darkenColor(this.color);

        // Re-setting the background already in place makes the override wrap it now that color is
        // known.
        setBackgroundDrawable(getBackground());
        setTextColor(color);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // A color with zero alpha, which includes the default 0 before initView runs, leaves the
        // background untinted.
        if (Color.alpha(color) != 0) {
            super.setBackgroundDrawable(getColoredStateDrawableFrom(background));
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    private Drawable getColoredStateDrawableFrom(Drawable background) {
        ColorStateListDrawable coloredDrawable = new ColorStateListDrawable(background);
        // Order matters because ColorStateListDrawable uses the first matching set. Checked and
        // pressed take the darker color. The empty set matches any state, so it comes last as the
        // fallback with the plain color.
        coloredDrawable.addState(new int[] {android.R.attr.state_checked},
                new ColorStateListDrawable.ColorFilterState(selectedColor, false));
        coloredDrawable.addState(new int[] {android.R.attr.state_pressed},
                new ColorStateListDrawable.ColorFilterState(selectedColor, false));

        coloredDrawable.addState(new int[] {},
                new ColorStateListDrawable.ColorFilterState(color, false));

        return coloredDrawable;
    }
}
