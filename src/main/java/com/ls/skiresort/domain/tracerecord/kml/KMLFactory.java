/*
 * Builds the text of a KML document from string resources. The file prefix gets the resort name
 * and a description stamped with the current time. Then comes one section per run, in list order,
 * and finally the file suffix. Each run section fills a run-name marker in the run prefix
 * template. It then appends that run's locations, read from the manager map keyed by run id, as
 * coordinate tuples.
 */
package com.ls.skiresort.domain.tracerecord.kml;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class KMLFactory {

    private static final String RESORT_NAME_MARKER = "resort_name_marker";
    private static final String RUN_NAME_MARKER = "run_name_marker";
    private static final String RUN_DESCRIPTION_MARKER = "run_description_marker";

    public static String getKMLFileStringForRun(Context context, String resortName,
            List<RunVO> runs, Map<Long, TraceRecordImageDatasetManager> trackingManagers) {
        // Run labels are numbered from 1 in list order: run_number_label + "1", then + "2", and so
        // on.
        int runOrder = 1;
        // String.replace substitutes every occurrence of each marker in the prefix template.
        StringBuilder kmlTemplateBuilder = new StringBuilder(
                context.getString(R.string.kml_file_preffix)
                        .replace(RESORT_NAME_MARKER, resortName)
                        .replace(RUN_DESCRIPTION_MARKER, getDescription(context)));
        for (RunVO run : runs) {
            // Each run in the list needs an entry in the map, because getLocations is called on
            // the result directly.
            TraceRecordImageDatasetManager manager = trackingManagers.get(run.getId());
            kmlTemplateBuilder.append(
                    KMLFactory.getRunString(context, context.getString(R.string.run_number_label)
                            + (runOrder++), manager.getLocations()));
        }
        kmlTemplateBuilder.append(context.getString(R.string.kml_file_suffix));
        return kmlTemplateBuilder.toString();
    }

    /**
     * The pattern yields date, time and a numeric zone offset such as "+0100".
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss Z");

    public static String getDescription(Context context) {
        // Uses the time of export, not the time the runs were recorded.
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        return context.getString(R.string.kml_run_description) + dateString;
    }

    private static String getRunString(Context context, String runName, List<LightLocationVO> locations) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(context.getString(R.string.kml_run_preffix));
        // Only the first occurrence of the marker is replaced here. The run prefix resource must
        // contain it, since the indexOf result is used as a position directly.
        int runMarkerStart = stringBuilder.indexOf(RUN_NAME_MARKER);
        int runMarkerEnd = runMarkerStart + RUN_NAME_MARKER.length();
        stringBuilder.replace(runMarkerStart, runMarkerEnd, runName);
        stringBuilder.append(getLocationsListString(locations));
        stringBuilder.append(context.getString(R.string.kml_run_suffix));
        return stringBuilder.toString();
    }

    private static String getLocationsListString(List<LightLocationVO> locations) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LightLocationVO location : locations) {
            // KML coordinate order is longitude, latitude, altitude, each tuple followed by a
            // space. For example, 7.5, 45.9 and 2100.0 give "7.5,45.9,2100.0 ". An empty list
            // gives an empty string.
            stringBuilder.append(location.getLongitude()).append(",").append(location.getLatitude())
                    .append(",").append(location.getAltitude()).append(" ");
        }
        return stringBuilder.toString();
    }
}
