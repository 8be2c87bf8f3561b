/*
 * Builds a vertical popup-style menu in code: a header text, a scrollable column of text items
 * with optional left icons, a fixed-height bottom border image, and an optional spacer below that.
 * Sizes named in the constants are in dp and are multiplied by the screen density when applied.
 * Items are kept in activityList in the order they are added, and that order gives the index used
 * by the id-based selection methods. Selection changes only the text color and the view's selected
 * flag.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ls.skiresort.R;

import java.util.LinkedList;

public class ContextMenuLayout extends LinearLayout {
    /**
     * Screen density, read once in the constructor; for example, 2.0 turns the 36 dp bottom border
     * into 72 pixels.
     */
    private float dipScaleFactor;
    /**
     * Applied without density scaling, so it is 5 pixels on any screen.
     */
    private static final int COMPONENT_DRAWABLE_PADDING = 5;

    private static final int COMPONENT_PADDING_RIGHT = 20;
    private static final int COMPONENT_PADDING_LEFT = 10;
    private static final int COMPONENT_PADDING_Y = 3;

    private static final int BOTTOM_BORDER_SIZE = 36;
    private static final int HEADER_PADDING = 10;
    private static final int IMAGE_PADDING = 30;

    private static final int TEXT_SELECTED_COLOR = Color.WHITE;
    private static final int TEXT_DESELECTED_COLOR = Color.GRAY;

    private static final float DEF_HEADER_SIZE = 16;
    private static final float DEF_TEXT_SIZE = 14;
    private static final String DEF_HEADER_TEXT = "Menu";
    private static final int MAX_TEXT_EMS = 10;

    private float headerSize;
    private float textSize;
    private String headerText;
    private int maxTextEms;
    private TextView headerTextView;
    private TextView bottomPaddingView;
    private LinearLayout innerLayout;
    /**
     * Icons from setActivity are bounded by their bitmap size; setImageSize replaces this
     * rectangle and applies it to every existing icon.
     */
    private Rect imageBounds;
    private LinkedList<TextView> activityList;
    /**
     * Unlike the other paddings this one can be changed, but only items added after the change
     * pick it up.
     */
    private int componentPaddingY = COMPONENT_PADDING_Y;
    private int bottomPadding;

    public int getBottomPadding() {
        return bottomPadding;
    }

    /**
     * The first call creates a spacer view and appends it as the last child, below the bottom
     * border; later calls only change its height, which setHeight takes in pixels.
     */
    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        if (bottomPaddingView != null) {
            bottomPaddingView.setHeight(bottomPadding);
        } else {
            bottomPaddingView = new TextView(getContext());
            bottomPaddingView.setHeight(bottomPadding);
            addView(bottomPaddingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public int getMaxTextEms() {
        return maxTextEms;
    }

    /**
     * Read only when an item is created, so existing items keep their old limit.
     */
    public void setMaxTextEms(int maxTextEms) {
        this.maxTextEms = maxTextEms;
    }

    public ContextMenuLayout(Context context) {
        super(context);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        dipScaleFactor = metrics.density;

        headerSize = DEF_HEADER_SIZE;
        textSize = DEF_TEXT_SIZE;
        headerText = DEF_HEADER_TEXT;
        maxTextEms = MAX_TEXT_EMS;

        imageBounds = new Rect(0, 0, (int) (30 * dipScaleFactor), (int) (30 * dipScaleFactor));

        ImageView imageView;

        this.setOrientation(LinearLayout.VERTICAL);

        innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        headerTextView = new TextView(context);
        headerTextView.setText(headerText);
        headerTextView.setTextSize(headerSize);
        headerTextView.setTextColor(Color.WHITE);
        headerTextView.setBackgroundResource(R.drawable.map_popup_background_alter_header);
        headerTextView.setGravity(Gravity.LEFT);
        headerTextView.setPadding((int) (HEADER_PADDING * dipScaleFactor), (int) (HEADER_PADDING * dipScaleFactor), (int) (HEADER_PADDING * dipScaleFactor), (int) (HEADER_PADDING * dipScaleFactor));
        this.addView(headerTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        ScrollView scr = new ScrollView(context);
        scr.setVerticalFadingEdgeEnabled(false);
        scr.addView(innerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scr.setVerticalScrollBarEnabled(false);
        // Weight 1 lets the scroll area take the height left after the header and bottom border,
        // so a long item list scrolls instead of pushing the border away.
        this.addView(scr, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

        imageView = new ImageView(context);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.map_popup_background_alter_bottom);
        // The border keeps a fixed height of BOTTOM_BORDER_SIZE dp and is stretched to full width
        // by FIT_XY.
        this.addView(imageView, LayoutParams.MATCH_PARENT, (int) (BOTTOM_BORDER_SIZE * dipScaleFactor));

        activityList = new LinkedList<TextView>();
    }


    public void setItemVerticalPadding(int componentPaddingY) {
        this.componentPaddingY = componentPaddingY;
    }

    /**
     * Creates an item with the current text size, padding and ems limit, appends it to both
     * activityList and the visible column, and returns it so the caller can attach a listener or
     * select it.
     */
    public TextView setActivity(String activityName, BitmapDrawable icon) {
        TextView activity = new TextView(getContext());
        activity.setText(activityName);
        activity.setPadding((int) (COMPONENT_PADDING_LEFT * dipScaleFactor),
                (int) (componentPaddingY * dipScaleFactor),
                (int) (COMPONENT_PADDING_RIGHT * dipScaleFactor),
                (int) (componentPaddingY * dipScaleFactor));
        activity.setCompoundDrawablePadding(COMPONENT_DRAWABLE_PADDING);
        activity.setTextSize(textSize);
        activity.setMaxEms(maxTextEms);
        activity.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        activity.setBackgroundResource(R.drawable.map_popup_background_alter_middle);
        activity.setTextColor(TEXT_DESELECTED_COLOR);
        if (icon != null) {
            Bitmap bmp = icon.getBitmap();

            // setCompoundDrawables draws with the bounds set here, which match the bitmap's own
            // pixel size.
            icon.setBounds(new Rect(0, 0, bmp.getWidth(), bmp.getHeight()));
            activity.setCompoundDrawables(icon, null, null, null);
        }

        activityList.add(activity);
        innerLayout.addView(activity, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return activity;
    }

    /**
     * A null name adds nothing and drops the listener; a null icon still adds a text-only item.
     */
    public void addActivity(String menuItem, BitmapDrawable menuImg, View.OnClickListener listner) {
        TextView menuComponent = null;
        if (menuItem != null) {
            menuComponent = setActivity(menuItem, menuImg);
        }
        if (listner != null && menuComponent != null)
            menuComponent.setOnClickListener(listner);
    }

    public void setSelection(TextView activity, boolean isSelected) {
        if (isSelected) {
            activity.setTextColor(TEXT_SELECTED_COLOR);
        } else {
            activity.setTextColor(TEXT_DESELECTED_COLOR);
        }
        activity.setSelected(isSelected);
    }


    /**
     * Ids are zero-based positions in add order; an id at or past the list size changes nothing
     * and returns false.
     */
    public boolean setSelection(int id, boolean isSelected) {
        if (activityList.size() > id) {
            TextView activity = activityList.get(id);
            if (isSelected) {
                activity.setTextColor(TEXT_SELECTED_COLOR);
            } else {
                activity.setTextColor(TEXT_DESELECTED_COLOR);
            }
            activity.setSelected(isSelected);
            return true;
        }
        return false;
    }

    public boolean getSelection(int id) {
        if (activityList.size() > id) {
            return activityList.get(id).isSelected();
        } else return false;
    }

    public boolean getSelection(TextView activity) {
        return activity.isSelected();
    }

    public void setHederTextSize(float hederTextSize) {
        this.headerSize = hederTextSize;
        headerTextView.setTextSize(hederTextSize);
    }

    /**
     * Unlike padding and ems, the new size is also applied to every existing item.
     */
    public void setMenuTextSize(float textSize) {
        this.textSize = textSize;
        for (TextView activity : activityList) {
            activity.setTextSize(textSize);
        }
    }

    public void setTitle(String headerText) {
        this.headerText = headerText;
        headerTextView.setText(headerText);
    }

    public void setImageSize(int width, int height) {
        imageBounds = new Rect(0, 0, width, height);
        for (TextView activity : activityList) {
            // Index 0 is the left drawable, the only position setActivity fills; items without an
            // icon are skipped.
            Drawable drawable = activity.getCompoundDrawables()[0];
            if (drawable == null) continue;
            drawable.setBounds(imageBounds);
            activity.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Returns the live list, so changing it shifts the indexes used by setSelection and
     * getSelection.
     */
    public LinkedList<TextView> getActivityList() {
        return activityList;
    }
}
