/*
 * Draws a text label with an optional left icon as an overlay inside a parent ViewGroup, placed
 * over a point such as a map flag. The label sits in a wrap-content LinearLayout, and its position
 * is stored as that container's left and top padding rather than as layout coordinates. show
 * measures the label, centres it horizontally on x with its bottom on y, and adds it to the
 * parent. moveBy shifts the padding as the map scrolls, and hide resets the padding and detaches
 * the container.
 */
package com.ls.skiresort.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;

/**
 * Class is responsible for drawing information popup.
 * 
 */

public class TrailPopup {
 
    /**
     * The padding constants are in dp; the constructor converts them with the display density.
     */
    public static final int IMAGE_SIZE = 30;
    public static final float DEF_TEXT_SIZE = 16f;
    public static final int MAX_EMS = 5;
    public static final int PADDING_LEFT = 30;
    public static final int PADDING_RIGHT = 5;
    public static final int PADDING_TOP = 4;
    public static final int PADDING_BOTTOM = 16;
    public static final int PADDING_DRAWABLE = 4;
    public static final int ZERO = 0;

    private TextView text;
    private LinearLayout container;
    private ViewGroup parentView;
    /**
     * Top-left corner from the last show call; it is -1 until the first show, which keeps moveBy
     * from acting before then.
     */
    private int lastX;
    private int lastY;
    private float dipScaleFactor;
    
    public TrailPopup(Context context, ViewGroup parent){
        this.parentView = parent;
        
        text = new TextView(context);
        
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics );
        dipScaleFactor = outMetrics.density ;

        // Example: on a density 2 display the left padding becomes 60 px and the bottom padding 32
        // px.
        text.setPadding((int)(PADDING_LEFT*dipScaleFactor), 
                        (int)(PADDING_TOP*dipScaleFactor), 
                        (int)(PADDING_RIGHT*dipScaleFactor), 
                        (int)(PADDING_BOTTOM*dipScaleFactor));
        
        text.setCompoundDrawablePadding((int)(PADDING_DRAWABLE*dipScaleFactor));
        
        text.setBackgroundResource(R.drawable.map_description_background);
        text.setTextSize(DEF_TEXT_SIZE);
        text.setGravity(Gravity.LEFT|Gravity.CENTER);
        // Caps the width at about five ems, so longer names wrap onto several lines.
        text.setMaxEms(MAX_EMS);
        text.setTextColor(Color.WHITE);    
        
        container = new LinearLayout(context);
        container.addView(text);
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        lastX = lastY = -1;
    }
    
    public void setText(String text){
        this.text.setText(text);
    }
    
    public void setIcon(BitmapDrawable bmpDrawable){
        if (bmpDrawable != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // the bitmap's pixel size; a null drawable just clears the left icon.
            Rect dstRect = new Rect(ZERO, ZERO, bmpDrawable.getBitmap().getWidth(), bmpDrawable.getBitmap().getHeight());
            bmpDrawable.setBounds(dstRect);
        }
        
        text.setCompoundDrawables(bmpDrawable, null, null, null);
    }
    
    public void removeIcon(){
        text.setCompoundDrawables(null, null, null, null);
    }
    
    /**
     * Show field popup on flag coordinates.
     * 
     * @param parentView - view used to measure the popup.
     * @param x - pointer on the top of the flag.
     * @param y - bottom edge of the popup.
     */
    public void show(ViewGroup parentView, int x, int y){

        // Resetting the padding to 0 before measuring keeps the old offset out of the measured
        // size, and detaching first avoids adding a view that already has a parent.
        hide();
        
        container.measure(parentView.getWidth(), parentView.getHeight());
        // Example: x 200 and a measured width of 120 give startX 140; y 500 and a height of 80
        // give startY 420, so the popup's bottom edge lands on y.
        int startX = x - getWidth()/2;
        int startY = y - getHeight();
        container.setPadding(startX, startY, 0, 0);    
        lastX = startX;
        lastY = startY;

        // Added to the parent given to the constructor, not to the view passed in here, which is
        // used only for measuring.
        this.parentView.addView(container);
        container.setVisibility(View.VISIBLE);
    }
    
    /**
     * User can scroll the map. Popup must be moved (dx,dy) far from last point.
     * @param dx - horizontal offset.
     * @param dy - vertical offset.
     */
    public void moveBy(int dx, int dy){
        if (lastX != -1 && lastY != -1){
            
            // Adds to the current padding, so successive calls add up; the right and bottom
            // padding stay 0.
            container.setPadding(container.getPaddingLeft() + dx, 
                            container.getPaddingTop() + dy,
                            0,0);    
        }
    }
    
    /**
     * Meaningful only after show has measured the container; before that the measured size is 0.
     */
    public int getHeight(){
        return container.getMeasuredHeight();
    }
    
    public int getWidth(){
        return container.getMeasuredWidth();
    } 
    
    public boolean isVisible(){
        return container.getVisibility() == View.VISIBLE;
    }
    
    public void hide(){
        container.setPadding(0, 0, 0 ,0);
        container.setVisibility(View.INVISIBLE);
        parentView.removeView(container);
    }

}
