/*
 * A TextView that applies a custom font named in its XML attributes. It loads the file from
 * assets/fonts and caches each Typeface in a static map shared by all instances, so each font file
 * is read once per process. The single-argument constructor skips this and keeps the default
 * typeface.
 */
package com.ls.skiresort.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ls.skiresort.R;

import java.util.HashMap;
import java.util.Map;

public class ExtendedTextView extends TextView {

    /**
     * Keyed by the font file name exactly as written in the attribute; entries are never removed.
     */
    private static Map<String, Typeface> mapOfFonts = new HashMap<>();


    public ExtendedTextView(Context context) {
        super(context);
    }

    public ExtendedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExtendedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if(attributeSet != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.ExtendedTextView, 0, 0);
            // Index 0 is the first attribute of the ExtendedTextView styleable; the array is
            // recycled right after the read because nothing else is taken from it.
            String fontValue = typedArray.getString(0);
            typedArray.recycle();
            if(fontValue != null) {
                setFont(context, fontValue);
            }
        }
    }

    private synchronized void setFont(Context context, String fontName) {
        // The cache is checked first, and loadFont runs only on a miss.
        Typeface typeface = mapOfFonts.get(fontName);

        if(typeface == null) {
            typeface = loadFont(context, fontName);
        }

        setTypeface(typeface, Typeface.NORMAL);
    }

    private Typeface loadFont(Context context, String fontName) {
        AssetManager assetManager = context.getAssets();
        // A font value of "a.ttf" is read from assets/fonts/a.ttf, and the result is stored before
        // being returned.
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/" + fontName);
        mapOfFonts.put(fontName, typeface);

        return typeface;
    }
}
