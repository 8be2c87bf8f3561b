/*
 * A SeekBar used as a slide-to-confirm control. A drag must start near the thumb; on release the
 * listener fires only if the thumb reached the far end, and the bar then snaps back to zero.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SlideButton extends SeekBar {
	private SlideListener mListener;
	private Drawable mThumb;

	public static interface SlideListener {
		void handleSlide();
	}

	public SlideButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setThumb(final Drawable thumb) {
		super.setThumb(thumb);
		mThumb = thumb;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final Rect thumbRect = mThumb.getBounds();
			// The thumb's bounds are widened by 100 pixels on every side. A press outside that
			// area returns false below, so the rest of that gesture never reaches this view.
			final Rect thumbTouchRect = new Rect(thumbRect.left - 100, thumbRect.top - 100, thumbRect.right + 100,
					thumbRect.bottom + 100);
			final boolean isThumbClicked = thumbTouchRect.contains((int) event.getX(), (int) event.getY());
			if (isThumbClicked) {
				super.onTouchEvent(event);
			} else {
				return false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// With a max of 100, progress must be 86 or more to count as a completed slide.
			if (this.getProgress() > this.getMax() - 15) {
				handleSlide();
			}
			this.setProgress(0);
		} else {
			super.onTouchEvent(event);
		}
		return true;
	}

	private void handleSlide() {
		if (mListener != null) {
			mListener.handleSlide();
		}
	}

	public void setSlideListener(final SlideListener listener) {
		mListener = listener;
	}
}
