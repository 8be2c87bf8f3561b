/*
 * Compound view that inflates merge_compass into itself and drives an arrow and a text label from
 * a heading in degrees. updateDirection makes the arrow visible, turns it opposite to the heading
 * and sets the label from CompassUtils. stopCompass hides the arrow and shows "N/A" until the next
 * update.
 */
package com.ls.speedometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.utils.CompassUtils;

/**
 * Custom view that shows the compass direction with a rotating arrow and a direction label
 */
public class CompassView extends RelativeLayout {

    private TextView textDirection;
    private ImageView directionArrow;

    public CompassView(Context context) {
        super(context);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Called by every constructor, so both child views are found before any update or stop call.
     */
    private void initView(Context context) {
        ViewGroup.inflate(context, R.layout.merge_compass, this);

        textDirection = (TextView) findViewById(R.id.txt_compass);
        directionArrow = (ImageView) findViewById(R.id.direction_arrow);
    }

    public void updateDirection(float direction) {
        // Brings back the arrow that stopCompass hid.
        if (directionArrow.getVisibility() == View.GONE) {
            directionArrow.setVisibility(View.VISIBLE);
        }
        // The rotation is negated so the arrow turns against the device heading. A heading of 90
        // rotates the image -90 degrees.
        directionArrow.setRotation(-direction);
        String text = CompassUtils.getDirection(direction);
        textDirection.setText(text);
    }

    public void stopCompass() {
        directionArrow.setVisibility(View.GONE);
        textDirection.setText("N/A");
    }
}
