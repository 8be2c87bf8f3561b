/*
 * Builds and launches Android intents for browsing, email, SMS and phone calls, and assembles an
 * extended feedback email with up to three attachments. prepareExtendedFeedbackIntent gathers a
 * device and settings report, this process's logcat lines and a KML export of today's runs; any
 * that comes back null is left out. The KML path loads each run's locations, builds one map
 * translator over all of them, and gives each run its own image dataset manager. The launch
 * methods let ActivityNotFoundException propagate, except startDialer, which shows a toast
 * instead.
 */
package com.ls.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordMapLocationsTranslator2;
import com.ls.skiresort.domain.tracerecord.kml.KMLFactory;
import com.ls.skiresort.domain.tracerecord.kml.KMLPostUtiles;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IntentHelper {

    /**
     * MIME type that messaging apps register for ACTION_VIEW, used to open a compose screen
     * without a recipient.
     */
    private static final String VND_ANDROID_DIR_MMS_SMS = "vnd.android-dir/mms-sms";
    /**
     * Narrows the chooser mostly to apps that handle email.
     */
    private static final String MESSAGE_RFC822 = "message/rfc822";
    /**
     * Extra key messaging apps read as the prefilled message text.
     */
    private static final String SMS_BODY = "sms_body";
    private static final String TEL = "tel:";
    private static final String DIALER_IS_NOT_INSTALLED = "Dialer is not installed";
    private static final String SELECT_EMAIL_APPLICATION = "Select email application.";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static String TAG = IntentHelper.class.getSimpleName();

    public static void openBrowser(Context context, String url)
            throws ActivityNotFoundException {
        if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            url = HTTP + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static void sendEmail(Context context, String[] receivers, String subject, String body)
            throws ActivityNotFoundException {
        sendEmail(context, SELECT_EMAIL_APPLICATION, receivers, subject, body);
    }

    /**
     * The chooser is shown each time, titled by titleMsg, so no default email app is used
     * silently. EXTRA_EMAIL takes an array, as the receivers are passed.
     */
    public static void sendEmail(Context context, String titleMsg, String[] receivers, String subject, String body)
            throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MESSAGE_RFC822);
        intent.putExtra(Intent.EXTRA_EMAIL, receivers);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, titleMsg));
    }

    private static Uri getInternalFileURI(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.appstem.mammoth.fileprovider", file);

        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * Returns the chooser without starting it; the caller launches it. Each of the three files is
     * attached only when non-null, so the email can carry zero to three attachments. The single
     * MIME type set here is the KML one, which decides which apps the chooser offers.
     */
    public static Intent prepareExtendedFeedbackIntent(Context context) throws ActivityNotFoundException {
        final Profile profile = Model.INSTANCE.getProfileProxy().getProfile();

        File file = createAppInfoFile(context);
        File logFileExt = createLogFile();
        File kmlFile = createKmlFile(context);
        final ArrayList<Uri> attachments = new ArrayList<>();

        if (file != null) {
            attachments.add(getInternalFileURI(context, file));
        }
        if (logFileExt != null) {
            attachments.add(getInternalFileURI(context, logFileExt));
        }
        if (kmlFile != null) {
            attachments.add(getInternalFileURI(context, kmlFile));
        }


        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { profile.getFeedbackEmail() });
        intent.setType("application/vnd.google-earth.kml+xml");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback));
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.getFeedbackBody(context));
        return Intent.createChooser(intent, "Send Email:");
    }

    /**
     * Builds a plain-text report of GPS status and coordinates, login and check-in state,
     * Bluetooth, network availability and tracking settings. Powder-alert settings are added only
     * for a logged-in user. The report is written to app_info.txt; an IOException yields null, so
     * the attachment is dropped.
     */
    private static File createAppInfoFile(Context context) {
        LocationManager locationManager = LocationManager.INSTANCE;
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        TrackSettings settings = Model.INSTANCE.getTrackSettingsProxy().getSettings();
        Profile.UnitsType unitsType = settings.getUserSelectedMetricSystem();

        Powder powderSettings = Model.INSTANCE.getPowderProxy().getSettings();
        // When the user's units choice is AUTODETECT, the server units from the profile decide how
        // the run threshold is shown.
        if (unitsType == Profile.UnitsType.AUTODETECT) {
            Profile profile = profileProxy.getProfile();
            unitsType = profile.getServerUnitsType();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Location services status: ").append((locationManager.isGpsOn() ? "Enabled" : "Disabled")).append("\n");
        // Coordinates are read only while GPS is on; otherwise the line reads "N/A".
        String coordsText = "Lat/Long coordinates: " + (locationManager.isGpsOn() ?
                "Lat: " + locationManager.getLocation().getLatitude() + ", Long: " + locationManager.getLocation().getLongitude() :
                "N/A") + "\n";
        sb.append(coordsText);

        sb.append(proxy.isUserEmpty() ? "Not Logged in User" : "Logged in User").append("\n");
        sb.append(AppPref.isCheckedInToday(context) ? "Checked in User" : "Not Checked in User").append("\n");

        // getDefaultAdapter returns null on devices without Bluetooth, so the line is omitted
        // there.
        if (bluetoothAdapter != null) {
            sb.append("Bluetooth status: ").append(bluetoothAdapter.isEnabled() ? "Enabled\n" : "Disabled\n");
        }

        sb.append("Internet connection: ").append(NetworkHelper.isOnline(context) ? "Available\n" : "Not Available\n");

        // Each entry ends with a newline and tab so the next is indented inside the bracket, and
        // the last one closes it with "]".
        sb.append("Tracking Settings: [\n\t");
        sb.append("Stop stationary: " + (settings.isStopStationary() ? "Enabled\n" : "Disabled\n") + "\t");
        sb.append("Stop outside the resort: " + (settings.isStopOutsideResort() ? "Enabled\n" : "Disabled\n") + "\t");
        sb.append("Stop when battery is low: " + settings.getBatteryLevel() + "%\n\t");
        // The threshold is converted by Units for the selected units type and cast to int,
        // dropping the fraction, before its suffix is added.
        sb.append("Run tracking: " + (int) Units.convertDistanceMetersFeet(settings.getRunThreshold(), unitsType) +
                Units.getMeterFeetDistanceValueSuffix(unitsType, true) + "\n\t");
        sb.append("Metric system: " + unitsType.toString() + "]\n");

        if (!proxy.isUserEmpty()) {
            sb.append("Powder Alerts: [\n\t");
            sb.append("Alert Me: " + (!powderSettings.isAlertMe() ? "Disabled\n" : "Enabled\n") + "\t");
            // The depth is cast to int and labelled CM whatever units type is selected.
            sb.append("Fresh Snow: " + (int) powderSettings.getDepth() + "CM" + "\n\t");
            sb.append("Time: " + powderSettings.getTime() +"]");
        }

        try {
            return writeFile("app_info.txt", sb.toString());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * "logcat -d" dumps the current buffer and exits instead of streaming, so the read loop ends.
     * The kept lines go to logs.txt, and an IOException returns null. The reader is closed and the
     * process destroyed in finally on both paths.
     */
    private static File createLogFile() {
        String pid = Integer.toString(android.os.Process.myPid());
        StringBuilder builder = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("logcat -d");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The match is a plain substring test: with pid 1234, a line that holds 12345
                // anywhere also passes.
                if (line.contains(pid)) {
                    builder.append(line);
                    builder.append("\n");
                }

            }
            return writeFile("logs.txt", builder.toString());
        } catch (IOException e) {
            Log.e(TAG, "getLog failed", e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static File createKmlFile(Context context) {
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        // Assumes a current-day track with a non-null id exists; otherwise this throws.
        long trackId = trackProxy.getCurrentDayTrack().getId().longValue();
        List<RunVO> runs = proxy.getRunsForTrack(trackId);

        // runsId keeps the order of runs, and that order later sets each manager's index.
        long[] runsId = new long[runs.size()];
        int index = 0;
        for (RunVO run : runs) {
            runsId[index++] = run.getId().longValue();
        }
        Map<Long, TraceRecordImageDatasetManager> managers = initTraceManagers(context, runsId);
        // Returns null when there are no runs, so the feedback email goes out without a KML
        // attachment.
        if (!runs.isEmpty() && !managers.isEmpty()) {
            String name = Model.INSTANCE.getProfileProxy().getProfile().getAppName();

            String kmlFileString = KMLFactory.getKMLFileStringForRun(context, name, runs, managers);
            return KMLPostUtiles.createTemporaryFile(kmlFileString);
        }
        return null;
    }

    /**
     * Runs in two passes over runIds. The first loads each run's locations into trace and also
     * into one combined list; the second creates one manager per run. The translator is built once
     * from all locations and the map infos for every map id, and all managers share it. Each
     * manager's index is its position in runIds, so runs [7, 9] get 0 and 1.
     */
    private static Map<Long, TraceRecordImageDatasetManager> initTraceManagers(Context context, long[] runIds) {
        // 1.Create Map<Long, List<LightLocationVO>>
        Map<Long, List<LightLocationVO>> trace = new HashMap<Long, List<LightLocationVO>>();

        List<LightLocationVO> allLocations = new LinkedList<LightLocationVO>();
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();

        for (long runId : runIds) {
            List<LightLocationVO> locs = traceProxy.getLightLocationsForRunId(runId);
            allLocations.addAll(locs);
            trace.put(runId, locs);
        }
        // 2.Create TraceRecordMapLocationsTranslator2
        TraceRecordMapLocationsTranslator2 translator = null;
        List<String> mapIds = Model.INSTANCE.getProfileProxy().getProfile().getAllMapIds();

        translator = new TraceRecordMapLocationsTranslator2(allLocations,
                TraceRecordImageDatasetManager.getMapInfos(mapIds));

        Map<Long, TraceRecordImageDatasetManager> traceRecordImageDatasetManager = new HashMap<Long, TraceRecordImageDatasetManager>();
        int index = 0;
        for (long runId : runIds) {
            TraceRecordImageDatasetManager manager = new TraceRecordImageDatasetManager(trace.get(runId), mapIds,
                    context, translator, runId, index);
            // initSubtraces runs before the manager is stored, so every value in the returned map
            // is already initialized.
            manager.initSubtraces();
            traceRecordImageDatasetManager.put(runId, manager);
            index++;
        }

        return traceRecordImageDatasetManager;
    }

    /**
     * Uses the application context's external cache dir, not a caller's context, and overwrites
     * any file of the same name. FileWriter encodes with the platform default charset. Files land
     * in the directory that getInternalFileURI later wraps for sharing.
     */
    private static File writeFile(String name, String content) throws IOException {
        Context context = App.getContext();
        File dir = context.getExternalCacheDir();
        File file = new File(dir, name);

        FileWriter fw = new FileWriter(file);
        fw.write(content);
        fw.close();
        return file;


    }

    /**
     * Starts sms sending(with keyboard displayed to user) with pre-defined sms_body on other application.
     *
     * @param context - application context
     * @param body    - the text to be sent
     * @throws ActivityNotFoundException
     */
    public static void sendSms(Context context, String body) throws ActivityNotFoundException {
        // No recipient is set, so the user picks one in the messaging app; only the body is
        // prefilled.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(VND_ANDROID_DIR_MMS_SMS);

        intent.putExtra(SMS_BODY, body);

        context.startActivity(intent);
    }


    /**
     * Starts a call to the given number on other application.
     *
     * @param context - application context
     * @param phone   - the telephone number to be called
     * @throws ActivityNotFoundException
     */
    public static void startDialPhone(Context context,
                                      String phone)
            throws ActivityNotFoundException {

        // ACTION_CALL places the call immediately and needs the CALL_PHONE permission, otherwise
        // startActivity throws SecurityException. Html.fromHtml strips tags and decodes entities,
        // so "&#43;1" becomes "+1".
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Uri.parse does no encoding, so a '#' left in the decoded number would be read as the
        // start of a fragment.
        String escaped = TEL
                + Html.fromHtml(phone);
        intent.setData(Uri.parse(escaped));
        context.startActivity(intent);

    }


    /**
     * Opens the dialer with the given number on other application.
     *
     * @param context - application context
     * @param phone   - the telephone number to be dialed
     * @throws ActivityNotFoundException
     */
    public static void startDialer(Context context,
                                   String phone) throws ActivityNotFoundException {

        // ACTION_DIAL only fills in the dialer and needs no permission. Unlike startDialPhone, the
        // number is not HTML-decoded. ActivityNotFoundException is caught and shown as a toast, so
        // it does not reach the caller despite the throws clause.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(TEL + phone));
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // show a toast msg (Dialer is not installed)
            PopUpHelper.showToast(context,
                    DIALER_IS_NOT_INSTALLED);

        }

    }
}
