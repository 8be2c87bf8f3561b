/*
 * Places start, end and max-speed markers for one run onto a map layer. For a run id it looks up
 * that run's manager and takes the subtraces lying on this view's map. For each subtrace it adds a
 * run-number marker at the first point, a distance marker at the last point, and a speed marker
 * where the max-speed position yields a point. Each marker is a bitmap rendered from an inflated
 * layout by the inner factory. It is placed by scaling the point's transformed location by the map
 * image size, with values shown in the units given at construction.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.PointD;
import com.ls.skiresort.utils.Units;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapObject;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class RunMarkersManager {
    /**
     * At most two decimals, with trailing zeros dropped: 12.5 gives "12.5", 3.456 gives "3.46".
     */
    private static final DecimalFormat formatter = new DecimalFormat("###.##");
    private Map<Long, TraceRecordImageDatasetManager> runManagers;
    private TraceView view;
    private String mapId;
    private Profile.UnitsType units;
    private Layer markersLayer;

    public RunMarkersManager(Map<Long, TraceRecordImageDatasetManager> trackingManagers,
            TraceView view, Profile.UnitsType units, Layer markersLayer) {
        this.runManagers = trackingManagers;
        this.view = view;
        // The map id is captured once, so markers are always taken for the map the view had at
        // construction.
        this.mapId = view.getMapId();
        this.units = units;
        this.markersLayer = markersLayer;
    }

    /**
     * A fresh factory per fill reuses one inflated layout for all of this run's markers. Markers
     * are added without clearing, so call clearLayer first to avoid duplicates.
     */
    public void fillLayerForRunId(Long runId) {
        MarkerViewFactory viewFactory = new MarkerViewFactory(view.getContext());
        applyManagerData(runManagers.get(runId), markersLayer, viewFactory);
    }

    public void clearLayer() {
        markersLayer.clearAll();
    }

    private void applyManagerData(TraceRecordImageDatasetManager manager, Layer markersLayer,
            MarkerViewFactory viewFactory) {
        // An unknown run id adds nothing.
        if (manager == null) {
            return;
        }

        float maxSpeed = manager.getMaxSpeed();
        long maxSpeedPosition = manager.getMaxSpeedLocationPosition();
        int runOrder = manager.getRunOrder();
        float distance = manager.getDistance();
        List<TraceRecordImageDatasetManager.SubtraceVO> runSubtraceList = manager
                .getSubtracesForMap(mapId);
        // Run-level values are the same for every subtrace. A run split into several subtraces on
        // this map therefore gets start and end markers at each piece, all with identical labels.
        for (TraceRecordImageDatasetManager.SubtraceVO subtraceVO : runSubtraceList) {
            addStartMarker(markersLayer, runOrder, subtraceVO.getFirstPoint(), viewFactory);
            addEndMarker(markersLayer, distance, subtraceVO.getLastPoint(), viewFactory);
            // A subtrace that yields null for the max-speed position gets no speed marker, because
            // addMaxSpeedMarker skips null.
            addMaxSpeedMarker(markersLayer, maxSpeed,
                    subtraceVO.getPointForPosition(maxSpeedPosition), viewFactory);
        }
    }

    private void addMaxSpeedMarker(Layer markersLayer, float maxSpeed,
            TraceRecordImageDatasetManager.MapLocationVO maxSpeedPoint,
            MarkerViewFactory viewFactory) {
        if (maxSpeedPoint != null) {
            String maxSpeedValue = formatter
                    .format(Units.convertSpeedKilometersMilesFromMeters(maxSpeed, units));
            String maxSpeedValueText = maxSpeedValue + " " + Units
                    .getSpeedValueSuffix(units);
            SpannableString zoomSpannable = new SpannableString(maxSpeedValueText);
            // The span starts after the number, so the space and unit suffix render at 70% size.
            // For a value "42.1" it covers index 4 to the end. The flag value 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            zoomSpannable.setSpan(new RelativeSizeSpan(0.7f), maxSpeedValue.length(),
                    zoomSpannable.length(), 33);

            addMarker(markersLayer, R.drawable.run_marker_max, R.drawable.run_popup_icon2,
                    zoomSpannable, maxSpeedPoint, viewFactory);
        }
    }

    private void addStartMarker(Layer markersLayer, int runOrder,
            TraceRecordImageDatasetManager.MapLocationVO startPoint, MarkerViewFactory viewFactory) {
        if (startPoint != null) {
            // One is added to the manager's order, so order 0 shows as run 1.
            String runText = view.getContext().getString(R.string.run_label) + " " + (runOrder + 1);
            addMarker(markersLayer, R.drawable.run_marker, R.drawable.run_popup_icon3, runText,
                    startPoint, viewFactory);
        }
    }

    private void addEndMarker(Layer markersLayer, float distance,
            TraceRecordImageDatasetManager.MapLocationVO endPoint, MarkerViewFactory viewFactory) {
        if (endPoint != null) {
            String distanceValue = formatter
                    .format(Units.convertDistanceKilometersMiles(distance, units));
            String distanceText = distanceValue + " "
                    + Units.getKilometerMileDistanceValueSufix(units);
            SpannableString zoomSpannable = new SpannableString(distanceText);
            // Same shrinking of the unit suffix as for the speed marker.
            zoomSpannable.setSpan(new RelativeSizeSpan(0.7f), distanceValue.length(),
                    zoomSpannable.length(), 33);

            addMarker(markersLayer, R.drawable.run_marker, R.drawable.run_popup_icon1,
                    zoomSpannable, endPoint, viewFactory);
        }
    }

    private void addMarker(Layer markersLayer, int markerResid, int iconResid, CharSequence text,
            TraceRecordImageDatasetManager.MapLocationVO point, MarkerViewFactory viewFactory) {
        Drawable mapMarker = view.getContext().getResources().getDrawable(markerResid);
        Drawable icon = view.getContext().getResources().getDrawable(iconResid);

        OfflineMapConfig config = view.getConfig();
        int width = config.getImageWidth();
        int heigth = config.getImageHeight();
        PointD transformedLocation = point.getTransformedLocation();
        // The transformed location is a fraction of the image size. For example, width 2000 and x
        // 0.25 give 500, with the cast truncating toward zero.
        int xPos = (int) (width * transformedLocation.x);
        int yPos = (int) (heigth * transformedLocation.y);

        Drawable markerDrawable = viewFactory.getDrawableForMarker(mapMarker, icon, text);
        // The offsets are half the pin's width, and the rendered bitmap's height minus half the
        // pin's height. A 40x40 pin in a bitmap 100 high gives 20 and 80.
        MapObject mapObject = new MapObject(point, markerDrawable, xPos, yPos,
                mapMarker.getIntrinsicWidth() / 2,
                markerDrawable.getIntrinsicHeight() - mapMarker.getIntrinsicHeight() / 2,
                false, false);
        markersLayer.addMapObject(mapObject);
    }

    /**
     * One inflated view is mutated and rendered for each marker, so calls must run one at a time
     * on the UI thread.
     */
    private class MarkerViewFactory {

        private ImageView marker;
        private TextView label;
        private View patternView;
        private int maxWidth, maxHeight;

        MarkerViewFactory(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent and never attached; it exists only to be drawn into bitmaps.
            patternView = inflater.inflate(R.layout.view_run_label, null);
            label = (TextView) patternView.findViewById(R.id.text_view_value);
            marker = (ImageView) patternView.findViewById(R.id.image_view_marker);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            maxHeight = metrics.heightPixels;
            maxWidth = metrics.widthPixels;
        }

        public Drawable getDrawableForMarker(Drawable mapMarker, Drawable icon,
                CharSequence text) {
            // setCompoundDrawables uses the drawable's bounds as set, so they must be set first.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            label.setText(text);

            label.setCompoundDrawables(icon, null, null, null);
            marker.setImageDrawable(mapMarker);

            // Raw pixel sizes carry no mode bits, so View.MeasureSpec reads them as UNSPECIFIED
            // and the view measures to its wanted size.
            patternView.measure(maxWidth, maxHeight);
            int width = patternView.getMeasuredWidth();
            int height = patternView.getMeasuredHeight();
            // A layout pass is needed before draw so the children get positions inside the
            // measured size.
            patternView.layout(0, 0, width, height);

            // Each marker gets its own bitmap, sized to the measured view.
            Bitmap bToDraw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas btmapCanvas = new Canvas(bToDraw);
            patternView.draw(btmapCanvas);

            BitmapDrawable markerDrawable = new BitmapDrawable(
                    patternView.getContext().getResources(), bToDraw);

            return markerDrawable;

        }
    }
}
