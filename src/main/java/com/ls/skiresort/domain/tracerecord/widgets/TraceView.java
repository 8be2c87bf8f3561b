package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.MapLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.SubtraceVO;
import com.ls.skiresort.utils.PointD;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The {@link MapWidget} extension that is used to show map with trace on it.
 * It holds currently selected run (if any) on {@link #CURRENT_RUN_LAYER} and
 * the trace for whole day on {@link #TRACE_LAYER}. It also displays labels layer
 * through {@link RunMarkersManager}
 *
 */
public class TraceView extends MapWidget implements SubtracesAnimator.RunsAnimatorListener {

	/**
	 * Object id of the whole-day drawable on TRACE_LAYER. It must differ from the ids of the other
	 * objects added to that layer.
	 */
	private static final String TRACE_DRAWABLE_ID = "Trace drawable";
	private static final String USER_POSITION_MARKER = "user position marker";
	private static final int CURRENT_RUN_STROKE_WIDTH = 7;
	/**
	 * Applied to every animator built in prepareAnimatorForSubtraces. A value below 1 slows the
	 * replay.
	 */
	private static final float REPLAY_SPEED_FACTOR = 0.2f;

	/**
	 * Defines listener for the animator event: trace playback has been finished
	 */
	public static interface OnPlaybackCompletedListener {
		/**
		 * The animation has been completed at position
		 * 
		 * @param traceView
		 *          the view, which animation has been finished
		 * @param position
		 *          the position, at which animation has been finished
		 */
		public void onPlaybackCompletedAtPosition(TraceView traceView, Long position);
	}

	static ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

	/**
	 * Ids passed to createLayer. The constructor creates the layers in the order trace, current
	 * run, labels, user mark.
	 */
	private static final int USER_MARK_LAYER = 2;

	private static final int TRACE_LAYER = 0;
	private static final int CURRENT_RUN_LAYER = 1;
	private static final int LABELS_LAYER = 3;

	private String mapId;

	private SubtracesAnimator runAnimator;

	/**
	 * Manager that keeps ImageDatasets for the day
	 */
	private Map<Long, TraceRecordImageDatasetManager> runDatasetManagers;
	private RunMarkersManager markersManager;
	private MapLayer currentRunLayer;
	private TraceDrawable traceDrawable;
	private OnPlaybackCompletedListener listener;
	private MapLayer userLocationLayer;
	private MapObject userPositionMarker;
	
	private boolean autocenterMap;

	public TraceView(final String mapId, final Context context, final Map<Long, TraceRecordImageDatasetManager> runDatasetManagers) {
		// The starting zoom level is read from preferences once, when the view is built.
		super(context, AppSettings.getMapRootFolder(mapId), AppPref.getMapZoomLevel(context));

		// memorize objects
		this.runDatasetManagers = runDatasetManagers;
		this.mapId = mapId;
		int backgroundColor = profileProxy.getMapBackgroundColor();
		int maxZoomLevel = profileProxy.getProfile().getMapMaxZoomLevel();
		setMinZoomLevel(profileProxy.getProfile().getMapMinZoomLevel());
		setMaxZoomLevel(maxZoomLevel);
		setBackgroundColor(backgroundColor);

		// prepare map config
		OfflineMapConfig config = getConfig();
		config.setZoomBtnsVisible(false);
		centerMap();
		config.setPinchZoomEnabled(true);
		// Stays true until the first touch on the map, or until setAutocenterMap changes it.
		autocenterMap = true;

		// add image for the whole trace
		initTraceDrawable(runDatasetManagers);

		// prepare layer for current run
		currentRunLayer = createLayer(CURRENT_RUN_LAYER);

		// add labels layer
		initLabelsLayer(runDatasetManagers);

		userLocationLayer = createLayer(USER_MARK_LAYER);
	}

	/**
	 * Set's run, which trace must be selected.
	 * 
	 * @param runId
	 *          run id
	 */
	public void setCurrentRunId(final Long runId) {
		// The position marker stays hidden after a run is selected. It is shown again only when
		// playback starts (onPlaybackStarted).
		showUserLocationMarker(false);
		// set run id in markers' manager
		markersManager.clearLayer();
		markersManager.fillLayerForRunId(runId);
		// add marker for current run
		setCurrentRunDrawable(runId);
	}

	/**
	 * Set the drawable image for the run. The image is drawn with
	 * CURRENT_RUN_STROKE_WIDTH stroke and shadow. Image is added to the currentRunLayer.
	 * 
	 * @param runId
	 *          run id
	 */
	public void setCurrentRunDrawable(final Long runId) {
		// Clearing first keeps at most one run drawn. If runId has no manager, the layer is simply
		// left empty.
		currentRunLayer.clearAll();
		// A single-entry map lets addDrawableForManagers draw just this run.
		Map<Long, TraceRecordImageDatasetManager> mgrMap = new HashMap<Long, TraceRecordImageDatasetManager>();
		TraceRecordImageDatasetManager imageDatasetManager = runDatasetManagers.get(runId);
		if (imageDatasetManager != null) {
			mgrMap.put(runId, imageDatasetManager);
			TraceDrawable drawable = addDrawableForManagers(mgrMap, currentRunLayer, "current drawable");
			drawable.setStrokeWidth(CURRENT_RUN_STROKE_WIDTH);
			drawable.setDrawShadow(true);
		}
	}

	/**
	 * Get subtraces list from traceDrawable.
	 * 
	 * @return list of subtraces
	 */
	public List<SubtraceVO> getSubtraces() {
		return traceDrawable.getSubtraces();
	}

	/**
	 * Adds drawable image for all run's trace points
	 * 
	 * @param mgrMap
	 *          the map of managers
	 */
	public void initTraceDrawable(final Map<Long, TraceRecordImageDatasetManager> mgrMap) {
		// prepare delegate for trace layer
		MapLayer layer = createLayer(TRACE_LAYER);
		// prepare the drawable
		traceDrawable = this.addDrawableForManagers(runDatasetManagers, layer, TRACE_DRAWABLE_ID);

	}

	/**
	 * Create new drawable for all points from the collection of managers
	 * 
	 * @param managersMap
	 *          the map of managers to get points from
	 * @param layer
	 *          the layer to add drawable onto
	 * @param uniqueId
	 *          the unique id of drawable (must be unique among ids of objects,
	 *          added to drawable)
	 * @return the created drawable
	 */
	private TraceDrawable addDrawableForManagers(final Map<Long, TraceRecordImageDatasetManager> managersMap, final MapLayer layer,
			final String uniqueId) {
		// Subtraces of all managers are joined in the map's iteration order. Only subtraces
		// belonging to this view's mapId are taken.
		List<SubtraceVO> subtracesList = new LinkedList<SubtraceVO>();
		// get all points for managers and create subtraces
		for (Entry<Long, TraceRecordImageDatasetManager> entry : managersMap.entrySet()) {
			subtracesList.addAll(entry.getValue().getSubtracesForMap(mapId));
		}
		// prepare the drawable
		TraceDrawable drawable = new TraceDrawable(subtracesList);
		OfflineMapConfig config = this.getConfig();
		// The drawable covers the whole map image, so trace points line up with map pixels when it
		// is placed at 0,0.
		drawable.setSize(config.getImageWidth(), config.getImageHeight());
		drawable.setUsingDrawingCache(true);
		// create MapObject for drawable and put to layer
		MapObject drawableObject = new MapObject(uniqueId, drawable, 0, 0, false, true);
		layer.addMapObject(drawableObject);

		return drawable;
	}

	/**
	 * Adds the labels layer
	 */
	public void initLabelsLayer(final Map<Long, TraceRecordImageDatasetManager> mgrMap) {
		// prepare labels layer
		MapLayer labelsLayer = this.createLayer(LABELS_LAYER);
		markersManager = new RunMarkersManager(mgrMap, this, profileProxy.getProfile().getUnitsType(), labelsLayer);
	}

	/**
	 * Show/Hide the user marker on map
	 * 
	 * @param show
	 *          if TRUE will be displayed, if FALSE will be hided
	 */
	public void showUserLocationMarker(final boolean show) {
		Layer userMarkerLayer = userLocationLayer;

		if (userMarkerLayer.isVisible() != show) {
			userMarkerLayer.setVisible(show);
		}
	}

	/**
	 * Display user position marker mapped to concrete location point
	 * 
	 * @param location
	 *          the location point to attach marker to
	 */
	public void showUserLocationMarkerForLocation(final MapLocationVO location) {

		OfflineMapConfig config = getConfig();
		int width = config.getImageWidth();
		int height = config.getImageHeight();

		PointD point = location.getTransformedLocation();
		// The transformed location is scaled by the image size. For example, x = 0.25 on a 2000 px
		// wide image gives pixel 500.
		int x = (int) (point.x * width);
		int y = (int) (point.y * height);

		this.showUserLocationMarkerAtPosition(x, y);
	}

	/**
	 * Display user position marker and move it to given point. If the marker
	 * isn't on map it is added to map
	 * 
	 * @param x
	 *          x-coordinate of point
	 * @param y
	 *          y-coordinate of point
	 */
	public void showUserLocationMarkerAtPosition(final int x, final int y) {
		Layer userLocationLayer = this.userLocationLayer;
		// The marker is created on the first call only. Later calls just move it, so its id is
		// added to the layer once.
		if (userPositionMarker == null) {
			// create the marker
			Drawable bmp = App.getContext().getResources().getDrawable(R.drawable.run_marker_posiiton);
			userPositionMarker = new MapObject(USER_POSITION_MARKER, bmp, new Point(x, y), PivotFactory.createPivotPoint(bmp,
					PivotFactory.PivotPosition.PIVOT_CENTER));
			userLocationLayer.addMapObject(userPositionMarker);
		}
		// move marker to the point
		userPositionMarker.moveTo(x, y);

		// scroll map to keep marker centered
    	if (autocenterMap) {
    		this.scrollMapTo(x, y);
    	}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Any touch, including pinch zoom, stops auto-centering for good. Only
    	// setAutocenterMap(true) turns it back on.
    	autocenterMap = false;
		return super.onTouchEvent(event); 
	}

	/**
	 * Hide user position marker from map (does not actually remove marker
	 * from map)
	 */
	public void hileUserLocationMarker() {
		// Only the layer is hidden. The marker object stays, and showUserLocationMarker(true)
		// shows it again at its last position.
		userLocationLayer.setVisible(false);
	}


	// ------------------------------------------------------
	// Route playback
	// ------------------------------------------------------

	/**
	 * @return the listener, which would get notified about playback completed
	 */
	public OnPlaybackCompletedListener getListener() {
		return listener;
	}

	/**
	 * Sets the playback completed listener
	 * 
	 * @param listener
	 *          the listener to set
	 */
	public void setListener(final OnPlaybackCompletedListener listener) {
		this.listener = listener;
	}

	/**
	 * Each start replaces the previous animator. The return value is whatever the new animator's
	 * start reports.
	 */
	public boolean startSubtraceAnimation(final List<TraceRecordImageDatasetManager.SubtraceVO> list) {
		this.prepareAnimatorForSubtraces(list);
		return this.runAnimator.start();
	}

	public boolean startSubtraceAnimationFromPosition(final List<TraceRecordImageDatasetManager.SubtraceVO> list, long position) {
		this.prepareAnimatorForSubtraces(list);
		return this.runAnimator.startFromPosition(position);
	}

	public boolean pauseSubtraceAnimation() {
		// Before any playback has been started there is no animator, so this returns false.
		return runAnimator != null ? runAnimator.pause() : false;
	}

	public boolean resumeSubtraceAnimation() {
		return runAnimator != null ? runAnimator.resume() : false;
	}

	public boolean stopSubtraceAnimation() {
		return runAnimator != null ? runAnimator.stop() : false;
	}

	private void prepareAnimatorForSubtraces(final List<TraceRecordImageDatasetManager.SubtraceVO> list) {
		if (runAnimator != null) {
			// The old animator is stopped and detached so its late callbacks cannot move the
			// marker or report completion.
			runAnimator.stop();
			runAnimator.setListener(null);
		}
		this.runAnimator = new SubtracesAnimator(list);
		this.runAnimator.setListener(this);
		// slow down the replay speed
		this.runAnimator.setAnimationSpeedFactor(REPLAY_SPEED_FACTOR);
	}

	@Override
	public void onPlaybackStarted(final SubtracesAnimator runAnimator) {
		// show user marker
		this.showUserLocationMarker(true);
	}

	@Override
	public void onPointDisplaying(final SubtracesAnimator runAnimator, final MapLocationVO pointVO) {
		// update user marker position
		this.showUserLocationMarkerForLocation(pointVO);
	}

	@Override
	public void onPlaybackFinished(final SubtracesAnimator runAnimator, final Long lastTimePosition) {
		// The listener is optional. Without one, finishing playback has no further effect.
		if (listener != null) {
			listener.onPlaybackCompletedAtPosition(this, lastTimePosition);
		}
	}

	public String getMapId() {
		return mapId;
	}

	public boolean isAutocenterMap() {
		return autocenterMap;
	}

	public void setAutocenterMap(boolean autocenterMap) {
		this.autocenterMap = autocenterMap;
	}

	public long getCurrentPosition() {
		// -1 means no playback has been started on this view yet.
		return runAnimator != null ? runAnimator.getCurrentPosition() : -1;
	}
	
}
