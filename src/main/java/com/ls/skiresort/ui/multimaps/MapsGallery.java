package com.ls.skiresort.ui.multimaps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ls.checkin.CheckInFacade;
import com.ls.requests.locations.LocationVO;
import com.ls.skiresort.App;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.helper.MapRestorer;
import com.ls.skiresort.model.helper.MapRestorer.UserPos;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.MapData;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.OnCreateWidgetListener;
import com.ls.skiresort.ui.view.MapView;
import com.ls.skiresort.ui.view.swipe.SwipeDetector;
import com.ls.skiresort.ui.view.swipe.SwipeDetectorListener;
import com.ls.skiresort.utils.PointD;
import com.ls.utils.PopUpHelper;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Class of view element for showing some of maps. Class contains map widget 
 * and interact with it. 
 */
public class MapsGallery extends ViewPager implements OnCreateWidgetListener, SwipeDetectorListener {

	private SwipeDetector swipeDetector;
	
	private Map<LAYERS, Boolean> layerVisibility;
	private MapPagerAdapter mapAdapter;
	
	private boolean userLocaitonIsShown;
	private boolean friendsLocationShown;
	private List<LocationVO> userFriendsLocationList;
    private Context context;
    
    public MapsGallery(Context context, List<String> mapsIds, MapView mapView) {
    	super(context);
    	
    	this.context = context;
    	
		swipeDetector = new SwipeDetector(context, this);
		layerVisibility = new HashMap<MapPagerAdapter.LAYERS, Boolean>(MapPagerAdapter.TOTAL_LAYER_COUNT);
		
		mapAdapter = new MapPagerAdapter(mapsIds, context);
		mapAdapter.setMapEventsListener(mapView);
		mapAdapter.setMapScrolledListener(mapView);
		mapAdapter.setMapTouchListener(mapView);
		mapAdapter.setOnCreateWidgetListener(this);
		setAdapter(mapAdapter);
		
		String currentMapId = Model.INSTANCE.getMapDataProxy().getSelectedMapId();
		presentMapWithId(currentMapId);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The event is only observed by the swipe detector and never intercepted, so the map
		// widgets on the pages still receive every touch for panning and zooming. Page changes
		// come only from onSwipe.
		swipeDetector.onTouchEvent(event);
		return false;
	}
	
	/**
	 * Selects the map at the given position in the model and, if the model accepted
	 * the selection, shows it by using method <code>setCurrentItem(position, true)</code> on {@link ViewPager}.
	 * 
	 * @param position - position of element in data.  
	 * @param smoothScrool - flag passed to the map data proxy together with the selected map id.
	 */
	private void switchToMapAtPosition(int position, boolean smoothScrool) {
		List<String> mapIds = ((MapPagerAdapter) getAdapter()).getMapIds();
		MapDataProxy mapProcy = Model.INSTANCE.getMapDataProxy();
		
		String mapId = mapIds.get(position);
		// The proxy may keep its old selection, so the id is read back and the page only changes
		// when the proxy now reports the requested id.
		mapProcy.setSelectedMapId(mapId, smoothScrool);
		String selectedMapId = mapProcy.getSelectedMapId();
		if (selectedMapId.equals(mapId)) {
			setCurrentItem(position, true);
		}
	}
	
	/** 
	 * Show some map with transmitted identifier. First should find in data of adapter and 
	 * than show map at found position.  
	 * 
	 * @param mapId
	 * @return is call of changing success
	 */
	private boolean presentMapWithId(String mapId) {
		// An id not in the adapter gives -1 and leaves the current page unchanged. The constructor
		// relies on this for the initial page, which otherwise stays at the first map.
		int position = ((MapPagerAdapter) getAdapter()).getMapIds().indexOf(mapId);
		if (position >= 0) {
			setCurrentItem(position, true);
			return true;
		}
		return false;
	}
	
	/** 
	 * Returns active map. 
	 * 
	 * @return the active map.
	 */
	private MapWidget getActiveMap() {
		int currentItem = getCurrentItem();
		return mapAdapter.getViewForItemAtPosition(currentItem);
	}
	
	/** 
	 * Get data for active map. Method asks active map from {@link #getActiveMap()} and than returns object
	 * of data from adapter of view pager.
	 *  
	 * @return data for current active map.
	 */
	public MapData getActiveMapData() {
		MapWidget activeMap = getActiveMap();
		return mapAdapter.getMapDataForWidget(activeMap);
	}
	
	/** 
	 * Prepare map for useing. This method using after creating of map widget with current map id. Work with
	 * prefetching data about visibility of layers. Show user location and friends location.  
	 *    
	 * @param map - widget of map. 
	 * @param mapId - identifier of map.  
	 */
	public void prepareWidgetForShowing(MapWidget map, String mapId) {
		// Visibility is replayed onto a newly created widget. Layers never toggled keep the
		// widget's own default, and layer types the widget lacks are skipped rather than treated
		// as an error.
		Set<Entry<LAYERS, Boolean>> entrySet = layerVisibility.entrySet();
		for (Entry<LAYERS, Boolean> entry: entrySet) {
			Layer mapLayer = map.getLayer(getIdForLayer(entry.getKey()));
			if (mapLayer != null) {
				mapLayer.setVisible(entry.getValue());
			}
		}
		// Markers are redrawn here because widgets created after showUserLocation or
		// showFriendsLocation missed those calls.
		if (userLocaitonIsShown) {
			showUserLocationForMap(map, mapId, LocationManager.INSTANCE.getLocation());
		}
		if (friendsLocationShown) {
			showFriendsLocationForMap(userFriendsLocationList, map, mapId);
		}
	}

	// accept menu
	
	/** 
	 * Method asks active map for layer of the given type.
	 *  
	 * @return true if the layer of active map contains any objects.
	 */
	public boolean isLayerForActiveMapEmpty(LAYERS layerType) {
		MapWidget activeWidget = getActiveMap();
		int layerId = getIdForLayer(layerType);
		Layer layer = activeWidget.getLayer(layerId);
		if (layer == null)
			throw new IllegalArgumentException("Toggle menu item: map layer can't be null");
		return layer.getMapObjectCount() > 0;
	}
	/** 
	 * Method for set visibility to all active maps you have 
	 * 
	 * @param layerType - type of layer 
	 * @param visibility - new visibility value
	 */
	public void setVisibilityForLayer(LAYERS layerType, boolean visibility) {
		// Each widget is updated before the stored value. If any widget lacks the layer, the
		// exception leaves earlier widgets changed but layerVisibility unchanged.
		Map<String, MapWidget> itemViews = mapAdapter.getActiveWidgets();
		Set<Entry<String, MapWidget>> entrySet = itemViews.entrySet();
		for (Entry<String, MapWidget> entry: entrySet) {
			MapWidget mapWidget = entry.getValue();
			Layer layer = mapWidget.getLayer(getIdForLayer(layerType));
			if (layer == null) {
				throw new IllegalArgumentException("Toggle menu item: map layer can't be null");
			}
			layer.setVisible(visibility);
		}
		layerVisibility.put(layerType, visibility);
	}
	
	/** 
	 * Return layer visibility for every active map.  
	 * 
	 * @param layerType - type of layer 
	 */
	public boolean getVisibilityForLayer(LAYERS layerType) {
		// Layers never set through setVisibilityForLayer report false.
		Boolean visibility = layerVisibility.get(layerType);
		if (visibility != null) {
			return visibility;
		}
		else 
			return false;
	}

	private int getIdForLayer(LAYERS layerType) {
		return MapPagerAdapter.getIdForLayerType(layerType);
	}
	
	// you location
	/** 
	 * Make actions for starting visualising user position on all maps, where user should know his location.
	 * 
	 * @return true if find maps and show location. If maps not found - return false and ways it important for {@link MapView} for
	 * knowing did the map was changed.   
	 */
	public boolean showUserLocation() {
		Map<String, MapWidget> mapsWidgets = mapAdapter.getActiveWidgets();
		Location location = LocationManager.INSTANCE.getLocation();
		// The marker is shown only if the location falls on at least one map. In that case the
		// pager first moves to the nearest such page, and then every active widget gets the
		// marker.
		Set<Integer> mapsForLocation = getMapsForLocation(location.getLatitude(), location.getLongitude());
		boolean showOnWidgets = !mapsForLocation.isEmpty();
		
		if (showOnWidgets) {
			Integer mapNearest = getNearestToCurrentPage(mapsForLocation);
			if (mapNearest != null) {
				switchToMapAtPosition(mapNearest, false);
			}
			Set<Entry<String, MapWidget>> entrySet = mapsWidgets.entrySet();
			for (Entry<String, MapWidget> entry: entrySet) {
				showUserLocationForMap(entry.getValue(), entry.getKey(), location);
			}
		}
		// This flag also decides whether widgets created later draw the marker.
		userLocaitonIsShown = showOnWidgets;
		return showOnWidgets;
	}
	
	/** 
	 * Zooms every active map close to its maximum level, centers it and scrolls to the saved user position. 
	 */
	public void moveToUserLocation() {
		Map<String, MapWidget> mapsWidgets = mapAdapter.getActiveWidgets();
		Location location = LocationManager.INSTANCE.getLocation();
		Set<Integer> mapsForLocation = getMapsForLocation(location.getLatitude(), location.getLongitude());
		boolean showOnWidgets = !mapsForLocation.isEmpty();
		if (showOnWidgets) {
			Set<Entry<String, MapWidget>> entrySet = mapsWidgets.entrySet();
			for (Entry<String, MapWidget> entry: entrySet) {
				MapWidget mapWidget = entry.getValue();
				String mapId = entry.getKey();
				// The zoom level is one below the profile maximum; for example, a maximum of 5
				// zooms to 4.
				int maxZoorLevel = Model.INSTANCE.getProfileProxy().getProfile().getMapMaxZoomLevel() - 1;
				mapWidget.zoomToLevel(maxZoorLevel);
				mapWidget.centerMap();
				// This reads the position saved by showUserLocationForMap for this map id.
				UserPos userPos = MapRestorer.getUserPos(mapId);
				mapWidget.scrollMapTo(userPos.userX, userPos.userY);
			}
		}
	}
	
	private Set<Integer> getMapForLocations(List<LocationVO> locations) {
		Set<Integer> result = new HashSet<Integer>();
		for (LocationVO friend: locations) {
			double lat = friend.getLat();
			double longt = friend.getLongt();
			Set<Integer> locationM = getMapsForLocation(lat, longt);
			result.addAll(locationM);
		}
		return result;
	}
	
	private Set<Integer> getMapsForLocation(double latitude, double longitude) {
		Set<Integer> result = new HashSet<Integer>();
		List<String> mapsIds = mapAdapter.getMapIds();
		Set<Pair<Integer, String>> mapsForLocations = CheckInFacade.INSTANCE.getMapsForLocationFromList(latitude, longitude, context, mapsIds);
		// Only the first element of each pair is kept, and it is used as a page position.
		// Duplicates collapse in the set.
		for (Pair<Integer, String> pair: mapsForLocations) {
			result.add(pair.first);
		}
		return result;
	}
	
	/** 
	 * Return map number nearest to current position from list. 
	 * 
	 * @param mapPosition - list of maps
	 */
	private Integer getNearestToCurrentPage(Set<Integer> mapPosition) {
		int currentItem = getCurrentItem();
		return getNearestToPage(mapPosition, currentItem);
	}
	
	/**
	 * Returns null for an empty set. Because of <=, ties go to whichever page comes last in
	 * HashSet order. For example, from page 2 with {1, 3}, either page may be chosen.
	 */
	private static Integer getNearestToPage(Set<Integer> mapPosition, int position) {
		int diff = Integer.MAX_VALUE;
		Integer result = null;;
		for (Integer pageNumber: mapPosition) {
			int abs = Math.abs(position - pageNumber);
			if (abs <= diff) {
				diff = abs;
				result = pageNumber;
			}
		}
		return result;
	}
	
	/** 
	 * Method for showing icon on place position for user. 
	 * 
	 * @param mapView - which to draw location 
	 * @param mapId - id of map
	 * @param location - location in gps of user
	 * @return is the point visiable 
	 */
	private boolean showUserLocationForMap(final MapWidget mapView, String mapId, Location location) {
		Layer layerYoulocator = mapView.getLayer(getIdForLayer(MapPagerAdapter.LAYERS.MY_POSITION));
		final Drawable drawableYourLocation = App.getContext().getResources().getDrawable(R.drawable.maps_blue_dot);
		final double latidude = location.getLatitude();
		final double longitude = location.getLongitude();
		final PointD point = translateLocation(latidude, longitude, mapId);

		// The point is a fraction of the original map size. For example, x 0.25 on a map 2000 wide
		// gives pixel 500.
		if (point != null) {
			boolean visiable = MMLookup.isNormalPoint(point);
			if (!visiable) {
				// Off-map points remove the marker so a stale position is not left on screen.
				layerYoulocator.clearAll();
				return false;
			}
			
			int x = (int) (mapView.getOriginalMapWidth() * point.x);
			int y = (int) (mapView.getOriginalMapHeight() * point.y);
			// There is a single marker keyed by MY_POSITION. It is created once and afterwards
			// only moved.
			MapObject mapObjectYouLocator = layerYoulocator.getMapObject(MapPagerAdapter.LAYERS.MY_POSITION);
			if(mapObjectYouLocator == null) {
				Point yourPivot = PivotFactory.createPivotPoint(drawableYourLocation, PivotFactory.PivotPosition.PIVOT_CENTER);
				mapObjectYouLocator = new MapObject(
						MapPagerAdapter.LAYERS.MY_POSITION, 
						drawableYourLocation, 
						new Point(x, y),
						yourPivot);
				layerYoulocator.addMapObject(mapObjectYouLocator);
			}
			mapObjectYouLocator.moveTo(x, y);
			// The saved position is what moveToUserLocation scrolls to.
			MapRestorer.saveUserPos(mapId, x, y);
		}
		return true;
	}
	
	/** 
	 * Method translate gps coordinate to coordinate on map. translate
	 * methot from {@link CheckInFacade#translateLocation(double, double, MapTransformTableInfoVO)}
	 *  
	 * @param latitude
	 * @param longitude
	 * @param mapId - identifier of map 
	 * @return point on map
	 */
	private static PointD translateLocation(double latitude, double longitude,
			String mapId) {
		MapTransformTableInfoVO tableInfo = Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap(mapId);
		return CheckInFacade.INSTANCE.translateLocation(latitude, longitude, tableInfo);
	}
	
	// friend's  location
	/** 
	 * Method for showing friends on map with coordinates in location list. 
	 * 
	 * @param locationList
	 * @param mapWidget
	 * @param mapId
	 */
	private void showFriendsLocationForMap(
			List<LocationVO> locationList, MapWidget mapWidget, String mapId) {
		Layer layer = mapWidget.getLayer(getIdForLayer(MapPagerAdapter.LAYERS.FIND_FRIEND));
		// The layer is rebuilt from the list on every call, so friends missing from the list
		// disappear.
		layer.clearAll();
				
		if (locationList.size() == 0) {
			try{
				// The toast needs a live Activity. With a non-Activity context, the cast fails, is
				// caught and logged, and no toast is shown.
				if (!((Activity)context).isFinishing()) {
					PopUpHelper.showToast(App.getContext(),
							App.getContext().getResources().getString(R.string.it_doesn_t_look_like));
				}
			}
			catch(ClassCastException e){
				e.printStackTrace();
			}
		}
		
		for (LocationVO friend: locationList) {
			final long facebookId = friend.getFacebookId();
			final double latidude = friend.getLat();
			final double longitude = friend.getLongt();
			final Drawable drawable = App.getContext().getResources().getDrawable(R.drawable.friend_pin);

			Location locationFriend = new Location("gps");
			locationFriend.setLatitude(latidude);
			locationFriend.setLongitude(longitude);
			if (locationFriend.getAccuracy() > AppConstants.MapMessages.MAXIMUM_ACCURACY) {
				continue;
			}
			
			final double friendLatidude = locationFriend.getLatitude();
			double friendLongitude = locationFriend.getLongitude();
			// Longitudes are made non-positive before translation; for example, 120.5 becomes
			// -120.5.
			if (friendLongitude > 0) {
				friendLongitude = friendLongitude * (-1);
			}
			final PointD point = translateLocation(friendLatidude, friendLongitude, mapId);

			if (point != null) {
				boolean visiable = MMLookup.isNormalPoint(point);
				if (!visiable) {
					continue;
				}
				int x = (int) (mapWidget.getOriginalMapWidth() * point.x);
				int y = (int) (mapWidget.getOriginalMapHeight() * point.y);

				// Markers are keyed by the friend id, so a repeated id in the list yields one
				// marker at the last position.
				MapObject foundFriend = layer.getMapObject(facebookId);
				if (foundFriend == null) {
					foundFriend = new MapObject(
							facebookId,
							drawable, 
							new Point(x, y), 
							PivotFactory.createPivotPoint(drawable, PivotFactory.PivotPosition.PIVOT_BOTTOM_CENTER), 
							true);
					layer.addMapObject(foundFriend);
				}
				foundFriend.moveTo(x, y);
			}
		}
	}
	
	public void showFriendsLocation(List<LocationVO> list) {
		// The list is kept so that widgets created later draw the same friends in
		// prepareWidgetForShowing.
		userFriendsLocationList = list;
		friendsLocationShown = true;
		Map<String, MapWidget> activeWidgets = mapAdapter.getActiveWidgets();
		Set<Entry<String, MapWidget>> entrySet = activeWidgets.entrySet();
		for (Entry<String, MapWidget> entry: entrySet) {
			MapWidget mapWidget = entry.getValue();
			showFriendsLocationForMap(userFriendsLocationList, mapWidget, entry.getKey());
		}
	}
	
	public void clearFriendsOnMap() {
		Map<String, MapWidget> activeWidgets = mapAdapter.getActiveWidgets();
		Set<Entry<String, MapWidget>> entrySet = activeWidgets.entrySet();
		for (Entry<String, MapWidget> entry: entrySet) {
			MapWidget mapWidget = entry.getValue();
			// Only currently active widgets are cleared here. The flag is reset below so widgets
			// created later do not redraw friends; the stored list is kept.
			Layer findFriendsLayer = mapWidget.getLayer(getIdForLayer(MapPagerAdapter.LAYERS.FIND_FRIEND));
			findFriendsLayer.clearAll();
		}
		friendsLocationShown = false;
	}
	
	public List<LocationVO> getUserFriendsLocations() {
		return userFriendsLocationList;
	}
	
	// listener methods
	@Override
	public void onWidgetCreated(MapWidget mapWidget, String mapId) {
		prepareWidgetForShowing(mapWidget, mapId);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false stops the ViewPager from dragging pages itself, so a drag on a map never
		// turns the page.
		return false;
	}

	@Override
	public void onSwipe(int swipeDirection) {
		int currentPage = 0;
		// A direction value of 3 is treated as "next"; every other value moves to the previous
		// page.
		if (swipeDirection == 3) { // next page
			currentPage = getCurrentItem() + 1;
		}
		else { // previous page
			currentPage = getCurrentItem() - 1;
		}
		
		// Swipes past either end are ignored. For example, "previous" on page 0 gives -1 and
		// nothing happens, so switchToMapAtPosition never gets an out-of-range index.
		if ((currentPage >= 0) && (currentPage < getAdapter().getCount())) {
			switchToMapAtPosition(currentPage, true);
		}			
	}
	
	/**
	 * Notifies the adapter about changed data and releases maps that are no longer used. 
	 */
	public void release() {
		// The adapter is notified before lost maps are released.
		mapAdapter.notifyDataSetChanged();
		MapPagerAdapter.releaseLostMaps();
	}
	
	/**
	 * Saves state of the maps. 
	 */
	public void saveState() {
		MapPagerAdapter.saveMapsState();
	}
}
