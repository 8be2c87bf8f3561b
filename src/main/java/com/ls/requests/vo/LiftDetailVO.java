/*
 * Lift detail whose status image comes from three drawables, loaded from the application context
 * when each instance is created.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

public class LiftDetailVO extends DetailVO {

    private final Drawable open = App.getContext().getResources().getDrawable(R.drawable.lift_status_green);
    private final Drawable closed = App.getContext().getResources().getDrawable(R.drawable.lift_status_red);
    private final Drawable empty = App.getContext().getResources().getDrawable(R.drawable.lift_status_gray);


    @Override
    public Drawable getImage() {
        // No state, or a custom status, shows the empty drawable. Otherwise a lowercased state
        // equal to StatusType.CLOSED's text shows closed, and any other state shows open.
        if (getState() == null || StatusType.isCustomStatus(getState()))
            return empty;
        return getState().toLowerCase().contentEquals(StatusType.CLOSED.toString()) ? closed : open;
    }
}
