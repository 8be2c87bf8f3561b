/*
 * Builds a single Gallery cell in code: a centred caption stacked above a thumbnail, with the
 * caption drawn in the typeface passed in. Callers fill it through setCaption and setImage, or
 * take the ImageView from getThumbnailView and load into it themselves.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;

public class ImageGalleryItemView extends LinearLayout {
    private static final float TEXT_SIZE = 16.0f;
    private final ImageView thumbView;
    private final TextView titleView;

    public ImageGalleryItemView(Context context, Typeface typeface) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        // The float overload of setTextSize takes scaled pixels, so the caption follows the user's
        // font size setting.
        titleView.setTextSize(TEXT_SIZE);
        titleView.setTextColor(getResources().getColor(R.color.text_color));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(typeface);

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(thumbView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Gallery.LayoutParams make the cell fill the Gallery that hosts it.
        setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Drawable drawable) {
        thumbView.setImageDrawable(drawable);
    }

    public void setCaption(String caption) {
        titleView.setText(caption);
    }

    public ImageView getThumbnailView() {
        return thumbView;
    }
}
