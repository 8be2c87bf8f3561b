/*
 * Draws a day-count progress bar inside a given container: the progressScale image gets a drawable
 * whose width is the user's share of the scale width, and txtNumberCheckins is sized to the same
 * width and shows the count. If the scale has not been laid out yet, the calculation waits for the
 * next global layout.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

public class CustomProgressBar {

    private final ProfileProxy profileProxy;
    private View container;
    private Context context;

    public CustomProgressBar(View view) {
        profileProxy = Model.INSTANCE.getProfileProxy();

        this.container = view;
        this.context = view.getContext();
    }

    public void setProgress(final int maxDaysOnResort, final int userDaysOnResort) {

        if (container.findViewById(R.id.progressScale) == null) {
            L.e("the progressBarView cannot be null, please init CustomProgressBar");
            return;
        }

        final View progressScale = container.findViewById(R.id.progressScale);

        // A zero width means layout has not run yet; the listener does the work once and then
        // removes itself.
        if (progressScale.getWidth() == 0) {
            progressScale.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    calculateProgress(maxDaysOnResort, userDaysOnResort);
                    progressScale.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            calculateProgress(maxDaysOnResort, userDaysOnResort);
        }
    }

    private void calculateProgress(int maxDaysOnResort, int userDaysOnResort) {
        float newProgress;
        float currentProgress;
        float progressLimit;
        float progressTextLimit;
        ImageView imageView = (ImageView) container.findViewById(R.id.progressScale);
        newProgress = imageView.getWidth();

        // Scale the user's share of days to the width of the progress scale
        currentProgress = userDaysOnResort == 0 ? 0 : ((float) userDaysOnResort / maxDaysOnResort) * newProgress;

        TextView txtNumberCheckins = (TextView) container.findViewById(R.id.txtNumberCheckins);

        // A count is shown only when both values are non-zero; otherwise the text is cleared, but
        // the bar is still sized.
        if (userDaysOnResort == 0 || maxDaysOnResort == 0) {
            txtNumberCheckins.setText("");
        } else {
            txtNumberCheckins.setText(String.valueOf(userDaysOnResort));
        }

        // Adjust textView width
        progressTextLimit = context.getResources().getDimension(R.dimen.minProgressTextWidth);
        // The fill is clamped below by the minimum text width and above by the scale width minus
        // the crown; the upper bound is applied last, so it wins when the two cross. For max 20,
        // user 5 and a 400-pixel scale, the fill is 100 before clamping.
        progressLimit = newProgress - container.findViewById(R.id.progressCrown).getWidth();
        currentProgress = currentProgress < progressTextLimit ? progressTextLimit : currentProgress;
        currentProgress = progressLimit > currentProgress ? currentProgress : progressLimit;
        txtNumberCheckins.setWidth((int) currentProgress);

        // The proxy's drawable must be a ShapeDrawable or the casts below throw; its intrinsic
        // size sets the drawn bar's length and height.
        Drawable sDrawable = profileProxy.getSmallRoundDrawable();
        ((ShapeDrawable) sDrawable).setIntrinsicWidth((int) currentProgress);
        ((ShapeDrawable) sDrawable).setIntrinsicHeight(imageView.getHeight());
        imageView.setImageDrawable(sDrawable);
    }
}
