package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter for showing TraceView maps. The adapter caches
 * instantiated items.
 *
 */
public class TraceViewAdapter extends PagerAdapter {

	private final Context context;
	/**
	 * Keyed by mapId. Weak references let a view that was dropped elsewhere be collected; it is
	 * then rebuilt on demand.
	 */
	private final Map<String, WeakReference<TraceView>> traceViewCache;
	private final List<String> mapIds;
	private final Map<Long, TraceRecordImageDatasetManager> traceManagers;
	private Long currentRunId;

	public TraceViewAdapter(final Context context, final List<String> mapIds, final Map<Long, TraceRecordImageDatasetManager> traceManagers) {
		this.context = context;
		this.mapIds = mapIds;
		this.traceManagers = traceManagers;
		traceViewCache = new HashMap<String, WeakReference<TraceView>>();
	}

	@Override
	public int getCount() {
		return mapIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the mapId string returned by instantiateItem, so it doubles as the
		// cache key.
		WeakReference<TraceView> ref = traceViewCache.get(object);

		return ref != null && view == ref.get();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final String mapId = mapIds.get(position);
		TraceView traceView = getWidgetForMapId(mapId);

		container.addView(traceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The mapId, not the view, is the page key the pager hands back to isViewFromObject and
		// destroyItem.
		return mapId;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		final WeakReference<TraceView> ref = traceViewCache.get(object);

		if (ref != null) {
			// Removing the cache entry makes the next instantiateItem build a fresh TraceView for
			// this map.
			container.removeView(ref.get());
			traceViewCache.remove(object);
		}
	}

	/**
	 * Get TraceView instance for mapId, or
	 * create the new one if it is not saved in the cache
	 *
	 * @param mapId the id of the map
	 * @return the traceview instance for the mapId
	 */
	public TraceView getWidgetForMapId(final String mapId) {

		WeakReference<TraceView> ref = traceViewCache.get(mapId);
		TraceView traceView = ref != null ? ref.get() : null;
		// A view is rebuilt when it was never cached or has been collected. The new view gets the
		// current run id at once.
		if (traceView == null) {
			final TraceView tv = new TraceView(mapId, context, traceManagers);
			tv.setCurrentRunId(currentRunId);
			traceViewCache.put(mapId, new WeakReference<TraceView>(tv));

			traceView = tv;
		}

		return traceView;
	}

	/**
	 * Get TraceView instance for the position in the gallery, or
	 * create the new one if it is not saved in the cache
	 *
	 * @param position the position of the selected map
	 * @return the traceview instance for the position
	 */
	public TraceView getWidgetForPosition(final int position) {
		return getWidgetForMapId(mapIds.get(position));
	}

	/**
	 * Get the traceview's position for the given mapId
	 *
	 * @param mapId the id of the map, which position to find
	 * @return the position of the traceview or -1 if not found
	 */
	public int getPositionForMap(final String mapId) {
		return mapIds.indexOf(mapId);
	}

	public Long getCurrentRunId() {
		return currentRunId;
	}

	public void setCurrentRunId(final long currentRunId) {
		this.currentRunId = currentRunId;

		// Only views still alive are updated. Collected ones are skipped, and views created later
		// take currentRunId in getWidgetForMapId.
		for(Map.Entry<String, WeakReference<TraceView>> entry: traceViewCache.entrySet()) {
			TraceView view = entry.getValue().get();
			if(view != null) {
				view.setCurrentRunId(this.currentRunId);
			}
		}
	}
}
