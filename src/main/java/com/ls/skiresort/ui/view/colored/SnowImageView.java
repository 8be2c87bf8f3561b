/*
 * An ImageView that, in each of its constructors, loads the snowflake drawable and shows the image
 * that AppConstants.Weather.createGradientImage builds from it.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;

public class SnowImageView extends ImageView {
    public SnowImageView(Context context) {
        super(context);

        initView(context, null);
    }

    public SnowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public SnowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // mutate gives this drawable its own state, so changes made by createGradientImage do not
        // reach other drawables loaded from the same resource.
        Drawable flake = context.getResources().getDrawable(R.drawable.snowflake).mutate();
        setImageDrawable(AppConstants.Weather.createGradientImage(flake));
    }
}
