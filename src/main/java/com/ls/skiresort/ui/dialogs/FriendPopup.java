package com.ls.skiresort.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

/**
 * Popup over a friend's pin on the map: the friend's picture, name and when the position was
 * seen. Placed and moved the same way as TrailPopup.
 */
public class FriendPopup {

    /**
     * In dp, multiplied by the display density.
     */
    public static final int IMAGE_SIZE = 40;
    public static final int PADDING_LEFT = 8;
    public static final int PADDING_RIGHT = 8;
    public static final int PADDING_TOP = 4;
    public static final int PADDING_BOTTOM = 16;
    public static final int TEXT_MARGIN = 6;
    public static final float NAME_TEXT_SIZE = 16f;
    public static final float TIME_TEXT_SIZE = 12f;

    private final LinearLayout container;
    private final VolleyCircleImageView usrImg;
    private final TextView usrName;
    private final TextView usrTime;
    private final ViewGroup parentView;
    private long usrId;
    private int lastX;
    private int lastY;

    /**
     * The popup is always added to and removed from this parent.
     */
    public FriendPopup(Context context, ViewGroup parent) {
        this.parentView = parent;

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        float dipScaleFactor = outMetrics.density;

        usrImg = new VolleyCircleImageView(context);
        int imageSize = (int) (IMAGE_SIZE * dipScaleFactor);
        usrImg.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

        usrName = new TextView(context);
        usrName.setTextSize(NAME_TEXT_SIZE);
        usrName.setTextColor(Color.WHITE);
        usrTime = new TextView(context);
        usrTime.setTextSize(TIME_TEXT_SIZE);
        usrTime.setTextColor(Color.WHITE);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(usrName);
        texts.addView(usrTime);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (TEXT_MARGIN * dipScaleFactor);

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setBackgroundResource(R.drawable.map_description_background);
        bubble.setPadding((int) (PADDING_LEFT * dipScaleFactor),
                (int) (PADDING_TOP * dipScaleFactor),
                (int) (PADDING_RIGHT * dipScaleFactor),
                (int) (PADDING_BOTTOM * dipScaleFactor));
        bubble.addView(usrImg);
        bubble.addView(texts, textParams);

        container = new LinearLayout(context);
        container.addView(bubble);
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // -1 means the popup has never been shown, so moveBy ignores offsets until then.
        lastX = lastY = -1;
    }

    public long getUsrId() {
        return usrId;
    }

    public void setUsrId(long usrId) {
        this.usrId = usrId;
    }

    public void setUsrImg(String url) {
        VolleyLoader.load(usrImg, url, false);
    }

    public void setUsrName(String name) {
        usrName.setText(name);
    }

    public void setUsrTime(String time) {
        usrTime.setText(time);
    }

    /**
     * Centres the popup on x with its bottom edge at y.
     *
     * @param parentView view used to measure the popup
     */
    public void show(ViewGroup parentView, int x, int y) {
        hide();

        container.measure(View.MeasureSpec.makeMeasureSpec(parentView.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(parentView.getHeight(), View.MeasureSpec.AT_MOST));
        int startX = x - container.getMeasuredWidth() / 2;
        int startY = y - container.getMeasuredHeight();
        // As in TrailPopup, the position is held as padding of a wrap_content container.
        container.setPadding(startX, startY, 0, 0);
        lastX = startX;
        lastY = startY;

        this.parentView.addView(container);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The map was scrolled: the popup follows by (dx, dy).
     */
    public void moveBy(int dx, int dy) {
        if (lastX != -1 && lastY != -1) {
            container.setPadding(container.getPaddingLeft() + dx,
                    container.getPaddingTop() + dy, 0, 0);
        }
    }

    public void hide() {
        container.setPadding(0, 0, 0, 0);
        container.setVisibility(View.INVISIBLE);
        parentView.removeView(container);
    }
}
