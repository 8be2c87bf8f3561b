/*
 * A TextView whose font can be chosen by name, by string resource or from a layout attribute.
 * Every lookup goes through TypefaceContainer, so each font file is loaded once and then reused.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ls.skiresort.R;

public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * Reads the first entry of the FontTextView styleable as a font name, and changes nothing when
     * that attribute is absent. The code-only constructor never calls this.
     */
    private void applyAttributes(AttributeSet attrs) {
        // Skipped in the layout editor preview, so no asset lookup runs there.
        if (isInEditMode()) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.FontTextView);
        String fontName = typedArray.getString(0);
        if (fontName != null) {
            setTypeface(fontName);
        }
        typedArray.recycle();
    }

    public void setTypeface(String typefaceName) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), typefaceName));
    }

    public void setTypeface(String typefaceName, int style) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), typefaceName), style);
    }

    public void setTypeface(int typefaceResId) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), typefaceResId));
    }

    public void setTypeface(int typefaceResId, int style) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), typefaceResId), style);
    }
}
