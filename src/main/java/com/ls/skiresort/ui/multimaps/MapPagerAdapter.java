/*
 * A ViewPager adapter that builds one MapWidget per map id, each with 14 layers whose ids are the
 * LAYERS ordinals, and fills them with lifts, trails, photos, videos, panoramas and web cameras.
 * Built widgets and their MapData are kept in static caches keyed by map id, with the widget held
 * weakly. A page shown again for a widget that is still alive reuses it and only rebuilds the
 * photo, video and panorama layers. Per-adapter maps track which widgets are attached to the pager
 * right now. releaseLostMaps drops cache entries whose widgets were collected, and saveMapsState
 * stores the view state of the widgets that are still alive through MapRestorer. Listeners are
 * attached when a page is instantiated, so they should be set before the pager asks for pages.
 */
package com.ls.skiresort.ui.multimaps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.model.helper.MapHelper;
import com.ls.skiresort.model.helper.MapRestorer;
import com.ls.skiresort.model.helper.TrailInfoVO;
import com.ls.skiresort.ui.drawables.TrailDrawable;
import com.ls.strokeimage.StrokePicture;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapPagerAdapter extends PagerAdapter {

    /**
     * Must equal the number of LAYERS constants. initMapWidgetForId creates layers 0 to 13 and
     * throws if the widget then reports any other count.
     */
    public static final int TOTAL_LAYER_COUNT = 14;

    /**
     * Static, so it is shared by every adapter instance. The weak reference lets a widget be
     * garbage collected once nothing else holds it; getCachedMapForId then returns null and a
     * fresh widget is built.
     */
    private static final Map<String, WeakReference<MapWidget>> mapsCache = new HashMap<>();
    /**
     * Holds MapData strongly and is kept in step with mapsCache: both are written together on a
     * first build and cleared together in releaseLostMaps.
     */
    private static final Map<String, MapData> mapDataCache = new HashMap<>();

    /**
     * Widgets currently added to the pager, keyed by map id; filled in instantiateItem and emptied
     * in destroyItem.
     */
    private final Map<String, MapWidget> activeWidgets;
    /**
     * Keyed by widget instance, so callers holding a widget can look up its MapHelper without
     * knowing the map id.
     */
    private final Map<MapWidget, MapData> mapData;
    private final Context context;
    private final List<String> mapIds;

    private OnCreateWidgetListener onCreateWidgetListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapScrollListener mapScrolledListener;
    private MapEventsListener mapEventsListener;

    /**
     * Layer ids are enum ordinals, so reordering LAYERS moves objects to other layers; for example
     * PHOTOS is 8 and CAMS is 11.
     */
    public static int getIdForLayerType(LAYERS layer) {
        return layer.ordinal();
    }

    /**
     * Inverse of getIdForLayerType; an id outside 0 to 13 throws ArrayIndexOutOfBoundsException.
     */
    public static LAYERS getLayertypeForId(int id) {
        MapPagerAdapter.LAYERS[] values = MapPagerAdapter.LAYERS.values();
        return values[id];
    }

    public MapPagerAdapter(List<String> mapIds, Context context) {
        // The unmodifiable list is a view over the caller's list, so positions still follow that
        // list if the caller changes it.
        this.mapIds = Collections.unmodifiableList(mapIds);
        this.activeWidgets = new HashMap<>();
        this.mapData = new HashMap<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return mapIds.size();
    }

    /**
     * After notifyDataSetChanged every page is destroyed and built again, and each rebuild goes
     * through initMapWidgetForId, which can return the cached widget.
     */
    @Override
    public int getItemPosition(Object object) {
        // this' ll make it reload always
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the widget itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String mapId = mapIds.get(position);
        // Returns a cached or new widget that already has its layers filled and this adapter's
        // listeners attached.
        MapWidget map = initMapWidgetForId(mapId);
        container.addView(map, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activeWidgets.put(mapId, map);
        if (onCreateWidgetListener != null) {
            // Called only after the widget is in the container and in activeWidgets, so the
            // listener can look it up through getViewForItemAtPosition.
            onCreateWidgetListener.onWidgetCreated(map, mapId);
        }
        return map;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        ((MapWidget) object).removeMapEventsListener(mapEventsListener);

        final String id = mapIds.get(position);
        activeWidgets.remove(id);
        // Only the per-adapter maps are cleared; the static caches keep the widget so it can be
        // reused while it is still reachable.
        mapData.remove(object);
    }

    public List<String> getMapIds() {
        return mapIds;
    }

    public void setOnCreateWidgetListener(OnCreateWidgetListener onCreateWidgetListener) {
        this.onCreateWidgetListener = onCreateWidgetListener;
    }

    public void setMapTouchListener(OnMapTouchListener mapTouchListener) {
        this.mapTouchListener = mapTouchListener;
    }

    public void setMapScrolledListener(OnMapScrollListener mapScrolledListener) {
        this.mapScrolledListener = mapScrolledListener;
    }

    public void setMapEventsListener(MapEventsListener mapEventsListener) {
        this.mapEventsListener = mapEventsListener;
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public MapWidget getViewForItemAtPosition(int position) {
        String id = mapIds.get(position);
        return activeWidgets.get(id);
    }

    public MapData getMapDataForWidget(MapWidget widget) {
        // Null for widgets this adapter has not instantiated or has already destroyed.
        return mapData.get(widget);
    }

    public Map<String, MapWidget> getActiveWidgets() {
        // Returns the live map, so callers see pages being added and removed.
        return activeWidgets;
    }

    /**
     * Per-map state shared with callers; it holds the MapHelper built from the map's ResortMap and
     * is reused along with the cached widget.
     */
    public static class MapData{

        private MapHelper mapHelper;

        public MapHelper getMapHelper() {
            return mapHelper;
        }

        public void setMapHelper(MapHelper mapHelper) {
            this.mapHelper = mapHelper;
        }
    }

    public interface OnCreateWidgetListener {
        void onWidgetCreated(MapWidget widget, String mapId);
    }

    /**
     * Declaration order fixes the layer ids: LIFTS is 0 and MY_POSITION is 13, which matches
     * TOTAL_LAYER_COUNT.
     */
    public enum LAYERS {
        LIFTS, // lifts layer id: 0
        NOVICE, //us: easiest
        ADVANCED_NOVICE,
        INTERMEDIATE,
        ADVANCED_INTERMEDIATE,
        ADVANCED, //us: most difficult
        EXPERT,
        GROOMED,
        PHOTOS,
        VIDEOS,//video cameras
        PANORAMAS,
        CAMS,// web cameras
        FIND_FRIEND,
        MY_POSITION

    }

    private MapWidget initMapWidgetForId(final String id) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        int minZoom = getMinZoomLevel();
        int maxZoom = profileProxy.getProfile().getMapMaxZoomLevel();
        MapData mapDataObj;
        // A null result means the map was never built or its widget has been garbage collected.
        MapWidget map = getCachedMapForId(id);
        if (map == null) {
            mapDataObj = new MapData();
            int backgroundColor = profileProxy.getMapBackgroundColor();
            // The minimum zoom is passed both to the constructor and to setMinZoomLevel.
            map = new MapWidget(context, AppSettings.getMapRootFolder(id), minZoom);
            map.setMinZoomLevel(minZoom);
            map.setMaxZoomLevel(maxZoom);
            map.setBackgroundColor(backgroundColor);
            map.getConfig().setZoomBtnsVisible(false);
            map.getConfig().setPinchZoomEnabled(true);

            // Layers are created with ids 0 to 13 in order, which is what lets getLayer(ordinal)
            // find the right layer for each LAYERS value.
            for (int i = 0; i < TOTAL_LAYER_COUNT; i++) {
                map.createLayer(i);
            }
            int layerCount = map.getLayerCount();
            if (layerCount != TOTAL_LAYER_COUNT) {
                throw new IllegalStateException("Layer count do not match: " + layerCount);
            }

            ResortMap resortMap = Model.INSTANCE.getResortMapProxy().getResortMap(id);
            MapHelper mapHelper = new MapHelper(resortMap);
            mapDataObj.setMapHelper(mapHelper);
            // Lifts, trails and cameras are added only on a first build; a reused widget keeps
            // them as they were, so cameras added later show only on a newly built widget.
            fillMapWithLifts(mapHelper, map, id);
            fillMapWithPhotos(map, mapHelper, id);
            fillMapWithVideos(map, mapHelper, id);
            fillMapWithPanoramas(map, mapHelper, id);
            fillMapWithCams(map, mapHelper, id);
            fillMapWithTrails(mapHelper, map, id);

            mapsCache.put(id, new WeakReference<MapWidget>(map));
            mapDataCache.put(id, mapDataObj);
        } else {
            // A live cached widget always has a MapData entry, because both caches are written
            // together and pruned together.
            mapDataObj = getCachedDataForId(id);
            MapHelper mapHelper = mapDataObj.getMapHelper();
            // These three fill methods clear their layer first, so calling them again on a reused
            // widget replaces the objects rather than duplicating them.
            fillMapWithPhotos(map, mapHelper, id);
            fillMapWithVideos(map, mapHelper, id);
            fillMapWithPanoramas(map, mapHelper, id);
        }
        // default map zoom/position
        if (!AppPref.wasLocationClicked()) {
            map.zoomToLevel(minZoom);
        } else {
            map.zoomToLevel(maxZoom - 1);
            map.centerMap();
            final MapRestorer.UserPos userPos = MapRestorer.getUserPos(id);
            map.scrollMapTo(userPos.userX, userPos.userY);
        }

        // Listeners are reassigned on every instantiation, so a reused widget reports to this
        // adapter's current listeners.
        map.setOnMapTouchListener(mapTouchListener);
        map.setOnMapScrolledListener(mapScrolledListener);
        map.addMapEventsListener(mapEventsListener);
        mapData.put(map, mapDataObj);
        return map;
    }

    /**
     * Adds one zoom level on screens with density 3 or more; for example a profile minimum of 2
     * becomes 3 on a density 3.0 screen.
     */
    private int getMinZoomLevel() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        int minZoom = profileProxy.getProfile().getMapMinZoomLevel();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        if (density >= 3) {
            minZoom++;
        }
        return minZoom;
    }

    private static MapWidget getCachedMapForId(String id) {
        WeakReference<MapWidget> mapRef = mapsCache.get(id);
        if (mapRef != null) {
            return mapRef.get();
        }
        return null;
    }

    private static MapData getCachedDataForId(String id) {
        return mapDataCache.get(id);
    }

    private List<String> fillMapWithTrails(MapHelper mapHelper, MapWidget map, String mapId) {
        // Trail category keys, several of which alias one layer; for example "novice", "Easiest"
        // and "easier" all map to NOVICE, layer id 1.
        Hashtable<String, Integer> types = new Hashtable<>();
        types.put("novice", getIdForLayerType(LAYERS.NOVICE));
        types.put("Easiest", getIdForLayerType(LAYERS.NOVICE));
        types.put("easier", getIdForLayerType(LAYERS.NOVICE));
        types.put("green ", getIdForLayerType(LAYERS.NOVICE));
        types.put("advancedNovice", getIdForLayerType(LAYERS.ADVANCED_NOVICE));
        types.put("intermediate", getIdForLayerType(LAYERS.INTERMEDIATE));
        types.put("More Difficult", getIdForLayerType(LAYERS.INTERMEDIATE));
        types.put("blue", getIdForLayerType(LAYERS.INTERMEDIATE));
        types.put("advancedIntermediate", getIdForLayerType(LAYERS.ADVANCED_INTERMEDIATE));
        types.put("advanced", getIdForLayerType(LAYERS.ADVANCED));
        types.put("Most Difficult", getIdForLayerType(LAYERS.ADVANCED));
        types.put("black", getIdForLayerType(LAYERS.ADVANCED));
        types.put("expert", getIdForLayerType(LAYERS.EXPERT));
        types.put("Expert Only", getIdForLayerType(LAYERS.EXPERT));
        types.put("double", getIdForLayerType(LAYERS.EXPERT));
        types.put("groomed", getIdForLayerType(LAYERS.GROOMED));


        List<String> files = new ArrayList<String>();
        // Hashtable enumeration order is unspecified, so the order in which layers are filled is
        // not fixed, but each category's trails still land on its own layer.
        Enumeration<String> keys = types.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            // Null when the map has no trails of this category, and such keys are skipped.
            ArrayList<TrailInfoVO> trails = mapHelper.getTrails(key);

            if (trails != null) {
                int layerId = types.get(key);
                Layer layer = map.getLayer(layerId);
                fillMapWithTrail(layer, trails, map, mapId);
            }
        }
        return files;
    }

    /**
     * Positions are fractions of the map image size; with an offset of 0.25 and an image width of
     * 4000 the trail's left edge sits at x = 1000. Any exception raised while building one trail
     * is logged with its path, and the loop goes on to the next trail.
     */
    private void fillMapWithTrail(Layer layer, ArrayList<TrailInfoVO> trails, MapWidget map, String mapId) {
        OfflineMapConfig config = map.getConfig();
        int mapWidth = config.getImageWidth();
        int mapHeight = config.getImageHeight();
        String path = AppSettings.getSvgsPath(mapId);
        for (TrailInfoVO trail : trails) {
            String trailPath = path + trail.getFileName();
            try {
                StrokePicture svg = getPicture(trailPath);
                TrailDrawable trailDrawable = new TrailDrawable(svg, trail.getScale());
                // set offset
                int offsetX = (int) (mapWidth * trail.getOffsetX());
                int offsetY = (int) (mapHeight * trail.getOffsetY());
                Point mapObjCoord = new Point(offsetX, offsetY);

                // The trail id is narrowed to int and then boxed as a long object id; the top-left
                // pivot makes the offset mark the SVG's top-left corner.
                MapObject mapObject = new MapObject(Long.valueOf(trail.getId().intValue()), trailDrawable, mapObjCoord,
                        PivotFactory.createPivotPoint(trailDrawable, PivotFactory.PivotPosition.PIVOT_TOP_LEFT), true, true);
                layer.addMapObject(mapObject);
            } catch (Exception e) {
                String msg = "Error parsing " + trailPath + ". Reason: " + e.getMessage();
                L.e(msg);
            }
        }
    }

    /**
     * Loads an SVG from the app assets and returns null if it is missing or cannot be parsed.
     */
    private StrokePicture getPicture(String name) {
        try {
            SVG svg = SVG.getFromAsset(context.getAssets(), name);
            return new StrokePicture(svg);
        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Works like fillMapWithTrail, with x and y as fractions of the image size. It returns early
     * when there are no lifts or no lift layer, and the lift scale is truncated to an int.
     */
    private void fillMapWithLifts(MapHelper mapHelper, MapWidget map, String mapId) {
        List<Lift> lifts = mapHelper.getLifts();
        if (lifts == null)
            return;

        Layer layer = map.getLayer(getIdForLayerType(LAYERS.LIFTS));
        if (layer == null)
            return;

        OfflineMapConfig config = map.getConfig();
        int mapWidth = config.getImageWidth();
        int mapHeight = config.getImageHeight();
        String path = AppSettings.getSvgsPath(mapId);
        for (Lift lift : lifts) {
            String trailPath = path + lift.getFile();
            try {
                StrokePicture svg = getPicture(trailPath);
                // intValue drops any fractional part of the scale, so 1.9 becomes 1.
                TrailDrawable liftDrawable = new TrailDrawable(svg, lift.getScale().intValue());

                // set offset
                int offsetX = (int) (mapWidth * lift.getX());
                int offsetY = (int) (mapHeight * lift.getY());
                Point mapObjCoord = new Point(offsetX, offsetY);

                MapObject mapObject = new MapObject(Long.valueOf(lift.getId().intValue()), liftDrawable, mapObjCoord,
                        PivotFactory.createPivotPoint(liftDrawable, PivotFactory.PivotPosition.PIVOT_TOP_LEFT), true, true);
                layer.addMapObject(mapObject);

            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }

    /**
     * Collects cams data from cache and send them to corrspondent layer
     *
     * @param map
     * @param mapHelper
     * @param mapId
     */
    private void fillMapWithCams(MapWidget map, MapHelper mapHelper, String mapId) {
        // Unlike the fill methods for photos, videos and panoramas, this one does not clear its
        // layer first, which is consistent with it running only on a first build.
        List<Camera> cams = Model.INSTANCE.getCamerasProxy().getAllCameras(mapId);

        OfflineMapConfig config = map.getConfig();
        int mapWidth = config.getImageWidth();
        int mapHeight = config.getImageHeight();
        Layer layer = map.getLayer(getIdForLayerType(LAYERS.CAMS));
        for (Camera cam : cams) {
            long id = cam.getId().longValue();
            Drawable icon = context.getResources().getDrawable(R.drawable.map_popup_action_cams_icon);
            // Raw camera coordinates are converted to image pixels by MapHelper. The icon is
            // centered on that point and skipped when isObjectOnMap rejects it.
            int offsetX = (int) mapHelper.translateX(mapWidth, cam.getX().intValue());
            int offsetY = (int) mapHelper.translateY(mapHeight, cam.getY().intValue());

            if (!isObjectOnMap(offsetX, offsetY, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), mapWidth, mapHeight))
                continue;

            Point mapObjCoord = new Point(offsetX, offsetY);
            MapObject mapObject = new MapObject(id, icon, mapObjCoord,
                    PivotFactory.createPivotPoint(icon, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }
    }

    private void fillMapWithPanoramas(MapWidget map, MapHelper mapHelper, String mapId) {
        List<Panorama> panoramas = Model.INSTANCE.getPanoramasProxy().getAllPanoramas(mapId);
        Layer layer = map.getLayer(getIdForLayerType(LAYERS.PANORAMAS));
        // Clearing first matters because this method also runs on cache hits; without it every
        // re-instantiation would add another copy of each panorama.
        layer.clearAll();

        OfflineMapConfig config = map.getConfig();
        int mapWidth = config.getImageWidth();
        int mapHeight = config.getImageHeight();
        for (Panorama panorama : panoramas) {
            long id = panorama.getId();
            // A drawable is requested for each object rather than shared across the loop.
            Drawable icon = context.getResources().getDrawable(R.drawable.map_popup_action_panorama_icon);

            int offsetX = (int) mapHelper.translateX(mapWidth, panorama.getX().intValue());
            int offsetY = (int) mapHelper.translateY(mapHeight, panorama.getY().intValue());

            if (!isObjectOnMap(offsetX, offsetY, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), mapWidth, mapHeight))
                continue;


            Point mapObjCoord = new Point(offsetX, offsetY);
            MapObject mapObject = new MapObject(id, icon, mapObjCoord,
                    PivotFactory.createPivotPoint(icon, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }
    }


    private void fillMapWithPhotos(final MapWidget map, final MapHelper mapHelper, final String mapId) {
        PhotosProxy proxy = Model.INSTANCE.getPhotosProxy();
        final Layer layer = map.getLayer(getIdForLayerType(LAYERS.PHOTOS));
        // Cleared for the same reason as the panorama layer: photos are rebuilt each time a cached
        // widget is shown again.
        layer.clearAll();

        OfflineMapConfig config = map.getConfig();
        int mapWidth = config.getImageWidth();
        int mapHeight = config.getImageHeight();
        List<Photo> photos = proxy.getAllPhotos(mapId);
        for (Photo photo : photos) {
            long id = photo.getId();
            final Drawable icon = context.getResources().getDrawable(R.drawable.map_popup_action_photo_icon);

            int offsetX = (int) mapHelper.translateX(mapWidth, photo.getX().intValue());
            int offsetY = (int) mapHelper.translateY(mapHeight, photo.getY().intValue());

            if (!isObjectOnMap(offsetX, offsetY, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), mapWidth, mapHeight))
                continue;

            Point mapObjCoord = new Point(offsetX, offsetY);

            MapObject mapObject = new MapObject(id, icon, mapObjCoord,
                    PivotFactory.createPivotPoint(icon, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }
    }

    private void fillMapWithVideos(MapWidget map, MapHelper mapHelper, String mapId) {
        List<Video> videos = Model.INSTANCE.getVideosProxy().getAllVideos(mapId);
        Layer layer = map.getLayer(getIdForLayerType(LAYERS.VIDEOS));
        // Videos are rebuilt on every instantiation, so the layer is emptied before they are added
        // again.
        layer.clearAll();

        OfflineMapConfig config = map.getConfig();
        int mapWidth = config.getImageWidth();
        int mapHeight = config.getImageHeight();
        for (Video video : videos) {
            long id = video.getId();

            final Drawable icon = context.getResources().getDrawable(R.drawable.map_popup_action_camera_icon);
            int offsetX = (int) mapHelper.translateX(mapWidth, video.getX().intValue());
            int offsetY = (int) mapHelper.translateY(mapHeight, video.getY().intValue());

            if (!isObjectOnMap(offsetX, offsetY, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), mapWidth, mapHeight))
                continue;

            Point mapObjCoord = new Point(offsetX, offsetY);
            MapObject mapObject = new MapObject(id, icon, mapObjCoord,
                    PivotFactory.createPivotPoint(icon, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }

    }

    /**
     * Accepts a point only if an icon of the given size, centered on it, fits inside the image.
     * For a 40 by 40 icon on a 1000 by 800 map, Rect.contains accepts 20 <= x < 980 and 20 <= y <
     * 780.
     */
    public boolean isObjectOnMap(int offsetX, int offsetY, int objWidth, int objHeight, int mapWidth, int mapHeight) {
        Rect currentMapRect = new Rect(objWidth / 2, objHeight / 2, mapWidth - objWidth / 2, mapHeight - objHeight / 2);
        return currentMapRect.contains(offsetX, offsetY);

    }

    /**
     * Cleans lost (recycled, whatever issue) from the cache
     *
     * @return total active widgets amount
     */
    static int releaseLostMaps() {
        int result = 0;
        Set<Map.Entry<String, WeakReference<MapWidget>>> entries = mapsCache.entrySet();
        List<String> recycled = new LinkedList<>();
        for (Map.Entry<String, WeakReference<MapWidget>> entry : entries) {
            WeakReference<MapWidget> widgetRef = entry.getValue();
            if (widgetRef.get() == null) {
                recycled.add(entry.getKey());
            } else {
                result++;
            }
        }
        for (String id : recycled) {
            mapsCache.remove(id);
            // Removing the MapData with the widget entry keeps both caches in step, so a cache hit
            // in initMapWidgetForId always finds its data.
            mapDataCache.remove(id);
        }
        return result;
    }

    /**
     * Saves view state only for widgets still alive; collected widgets are skipped, so the
     * position saved last for them stays as it was.
     */
    static void saveMapsState() {
        Set<Map.Entry<String, WeakReference<MapWidget>>> entries = mapsCache.entrySet();
        for (Map.Entry<String, WeakReference<MapWidget>> entry : entries) {
            String id = entry.getKey();
            MapWidget map = entry.getValue().get();
            if (entry.getValue().get() != null)
                MapRestorer.saveState(id, map);
        }
    }
}
