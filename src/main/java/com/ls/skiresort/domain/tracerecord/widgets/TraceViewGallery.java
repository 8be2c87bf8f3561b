package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.ui.view.swipe.SwipeDetector;
import com.ls.skiresort.ui.view.swipe.SwipeDetectorListener;

import java.util.List;
import java.util.Map;

/**
 * The gallery view, which keeps and controls trace views and switches
 * between them on swipe.
 * 
 */
public class TraceViewGallery extends ViewPager implements SwipeDetectorListener {

	/**
	 * The gallery listener interface, which is used to get event about
	 * map switching.
	 */
	public static interface OnMapSwitchListener {
		/**
		 * The map has been switched to another position
		 * 
		 * @param traceViewGallery
		 *          the view, which map has been switched
		 * @param mapId
		 *          the id of map, which has been switched to
		 */
		void onMapSwitched(final TraceViewGallery traceViewGallery, final String mapId);
	}

	private SwipeDetector swipeDetector;
	private OnMapSwitchListener onMapSwitchListener;
	private List<String> mapIds;
	private Map<Long, TraceRecordImageDatasetManager> traceManagers;

	public TraceViewGallery(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		swipeDetector = new SwipeDetector(context, this);
	}

	public void setData(final List<String> mapIds, final Map<Long, TraceRecordImageDatasetManager> managersMap) {

		this.traceManagers = managersMap;
		this.mapIds = mapIds;

		TraceViewAdapter adapter = new TraceViewAdapter(getContext(), this.mapIds, traceManagers);
		this.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The pager never consumes touches itself. Pages change only through the swipe detector.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent p_motionEvent) {

		// Every event is fed to the detector. Returning false leaves the events to the child
		// TraceView, so pan and zoom keep working.
		swipeDetector.onTouchEvent(p_motionEvent);

		return false;
	}

	@Override
	public void onSwipe(final int swipeDiraction) {

		// direction 3 moves to the next map, any other to the previous one
		int newItem = swipeDiraction == 3 ? getCurrentItem() + 1 : getCurrentItem() - 1;

		// Swipes past the first or last map are ignored, and the listener is not notified.
		if (newItem >= 0 && newItem < getAdapter().getCount()) {
			setCurrentItem(newItem, true);

			if (onMapSwitchListener != null) {
				// This is called right after the animated setCurrentItem starts, so the page
				// scroll may still be running.
				onMapSwitchListener.onMapSwitched(this, mapIds.get(newItem));
			}
		}
	}

	public TraceView viewForMapId(final String mapId, final boolean scroll) {
		final ViewPager pager = (ViewPager) findViewById(R.id.trace_view_layout);
		final TraceViewAdapter adapter = (TraceViewAdapter) pager.getAdapter();

		if (adapter != null) {
			int position = adapter.getPositionForMap(mapId);
			if (scroll) {
				pager.setCurrentItem(position, true);
			}

			// This may create and return a view for a map whose page is not attached yet.
			return adapter.getWidgetForMapId(mapId);
		}

		return null;
	}

	public void setCurrentRunId(final long runId) {
		final TraceViewAdapter adapter = (TraceViewAdapter) getAdapter();
		if(adapter != null) {
			adapter.setCurrentRunId(runId);
		}
	}

	public OnMapSwitchListener getOnMapSwitchListener() {
		return onMapSwitchListener;
	}

	public void setOnMapSwitchListener(final OnMapSwitchListener onMapSwitchListener) {
		this.onMapSwitchListener = onMapSwitchListener;
	}


	public TraceView getCurrentMap() {
		TraceViewAdapter adapter = (TraceViewAdapter)getAdapter();
		int currentPosition = getCurrentItem();

		// getWidgetForPosition may build a new TraceView if the cached one was collected.
		return adapter == null ? null : adapter.getWidgetForPosition(currentPosition);
	}
}
