package com.ls.skiresort.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.view.menu.MenuView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookActivity;
import com.ls.skiresort.social.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app as a phone runs it, under Robolectric. It starts the manifest's launcher
 * activity and then only does the phone's part: it lets time pass, runs the activities and services
 * that the app starts (and hands a result back to the screen that asked for it), plays local clips
 * to their end, and carries out the steps named in -Dtaps, in order. The phone has location and
 * Bluetooth on, a browser, and the user allows what the app asks for. Each screen is written as a
 * PNG under &lt;build dir&gt;/start/ (a dialog or popup over it as its own PNG) and its visible text
 * is printed, with the action bar's menu items, the URL each WebView loads, the address each
 * VideoView plays, the toasts and notifications the app shows and each intent that leaves the app.
 * The app's classes are instrumented, so that they, the phone and the GPS read one clock, which
 * starts at this machine's date. Not part of the normal test run:
 *
 * <pre>mvn test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false -Dtaps=imgReport,back,imgCams</pre>
 *
 * The steps of -Dtaps (ID is a view id's name; a view is found in the topmost window that shows
 * one, and among views that share an id only those on screen count; N counts from 0):
 * <ul>
 * <li>ID: taps the view. ID:N taps row N of the list ID (headers count as rows): the row's own
 * click listener when it has one, else the list's item click; in an expandable list ID:G is group
 * G and ID:G.C child C of group G. On a view that is not a list, ID:N taps the Nth shown view with
 * that id (one in each row, say).</li>
 * <li>long:ID, long:ID:N: a long press on the view, or on row N.</li>
 * <li>type:ID:TEXT: types TEXT into the field, in place of what it held (type:ID: empties it;
 * TEXT holds no comma).</li>
 * <li>swipe:ID:N: swipes the view pager with a finger until page N shows.</li>
 * <li>menu:ID: the options menu item (on the action bar or in its overflow, or in an action mode's
 * bar); up: the action bar's Up button; back: Back, as on a phone (the top dialog or popup takes
 * it, else the screen; when nothing on the screen takes it the screen ends through its finish()).</li>
 * <li>touch:X:Y: a finger touches the point; drag:X1:Y1:X2:Y2: it drags from one point to the
 * other. Points are pixels of the topmost window's PNG.</li>
 * <li>gps:LAT:LON:ALT:SPEED: the GPS delivers a fix (degrees, m, m/s). track:FILE: plays a track
 * file fix by fix in the phone's time; each line is "seconds,latitude,longitude,altitude,speed"
 * (# starts a comment); FILE is a path, or a file of src/test/resources/start/ (run.csv: a run down
 * the bundled map's slope and back up its lift).</li>
 * <li>battery:LEVEL: the battery level changes (percent). network:off, network:on.</li>
 * </ul>
 * An http(s) page that the app opens outside goes to the phone's browser, which fetches it when its
 * host is this machine and prints its address; a redirect to a scheme that the app handles comes
 * back to the app. When the app asks Facebook's SDK to sign in, -Dfacebook=USER_ID signs in as that
 * user: the SDK gets a made-up access token for that id with the permissions asked for; without it
 * the sign-in is cancelled.
 * <p>
 * Other properties: gps=off, bluetooth=off, permissions=deny, settle (ms of quiet before a screen
 * counts as shown, default 2000), wait (ms a step may take at most, default 60000), log=true (the
 * app's log).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = StartRun.PhoneActivity.class, instrumentedPackages = "com.ls.")
public class StartRun {

    private static final long LOCAL_CLIP_MS = 1000;
    private static final ComponentName BROWSER = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<ActivityController<?>, Boolean> stopped = new HashMap<>();
    private final Map<Activity, Request> requests = new HashMap<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Map<VideoView, Long> playing = new HashMap<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<String> notifications = new HashSet<>();
    private final File out = new File(System.getProperty("build.dir", "target"), "start");
    private final long settle = Long.getLong("settle", 2000);
    private final long maxWait = Long.getLong("wait", 60000);
    private LocationManager gps;
    private NetworkInfo network;
    private Activity shown;
    private Activity tapped;
    private int screens;
    private int startId;
    private int toasts;

    /** Back that nothing on the screen takes ends the screen through its own finish(), as on a phone. */
    @DoNotInstrument
    @Implements(Activity.class)
    public static class PhoneActivity extends ShadowActivity {
        @Implementation
        @Override
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    /** A screen started for a result: the screen that asked, and the intent it asked with. */
    private static class Request {
        final Activity caller;
        final Intent intent;

        Request(Activity caller, Intent intent) {
            this.caller = caller;
            this.intent = intent;
        }
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        // one clock for the phone, the app and the GPS: the app's classes read Robolectric's clock
        // (instrumentedPackages), which starts at this machine's date
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        phone();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        startActivity(launch);
        settle();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty() && !stack.isEmpty()) {
                tap(tap.trim());
                settle();
            }
        }
    }

    /** The phone's settings: location on, Bluetooth on (-Dgps=off, -Dbluetooth=off), its device id, a browser. */
    private void phone() throws Exception {
        boolean gpsOn = !"off".equals(System.getProperty("gps"));
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setLocationEnabled(gpsOn);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(!"off".equals(System.getProperty("bluetooth")));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a7e3b2f4e61");
        network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(BROWSER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(BROWSER, web);
        // Robolectric registers the manifest's receivers (before the app starts) for every broadcast
        // that their filters match; a phone gives them no implicit broadcast at the target SDK of 26
        // and up: only the receivers that the app registers itself get those.
        Set<String> declared = new HashSet<>();
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            declared.add(receiver.name);
        }
        for (ShadowApplication.Wrapper registered : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (registered.intentFilter.countActions() > 0 && declared.remove(registered.broadcastReceiver.getClass().getName())) {
                app.unregisterReceiver(registered.broadcastReceiver);
            }
        }
    }

    /** Lets the app run until nothing new happens for `settle` ms, then shows the top screen. */
    private void settle() throws Exception {
        long deadline = System.currentTimeMillis() + maxWait;
        long quietSince = System.currentTimeMillis();
        while (!stack.isEmpty() && System.currentTimeMillis() < deadline
                && System.currentTimeMillis() - quietSince < settle) {
            if (step(100) || !backgroundIdle()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
        } else {
            if (stack.peek().get() == tapped) {
                shown = null;
            }
            show(stack.peek().get());
        }
        news();
        tapped = null;
    }

    /** `ms` pass on the phone; what the app started or finished in that time is carried out. */
    private boolean step(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        boolean moved = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(intent);
            moved = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            Service service = intent.getComponent() == null ? null : services.remove(Class.forName(intent.getComponent().getClassName()));
            if (service != null) {
                service.onDestroy();
            }
        }
        moved |= dropFinished();
        if (!stack.isEmpty()) {
            playVideos(stack.peek().get().getWindow().getDecorView());
        }
        return moved;
    }

    /** The phone's time goes on for `ms`, and the app's own threads finish what they started. */
    private void pass(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 100) {
            step(Math.min(left, 100));
        }
        long deadline = System.currentTimeMillis() + maxWait;
        while (!backgroundIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
    }

    /** True while no other thread runs the app's own code (a load, a parse, a request, a timed pause between frames). */
    private boolean backgroundIdle() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = entry.getKey().getState();
            StackTraceElement[] frames = entry.getValue();
            boolean sleeping = state == Thread.State.TIMED_WAITING && frames.length > 0
                    && frames[0].getClassName().equals(Thread.class.getName()) && frames[0].getMethodName().equals("sleep");
            if (entry.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED && !sleeping)) {
                continue;
            }
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().startsWith("com.ls.")) {
                    return false;
                }
            }
        }
        return true;
    }

    private ComponentName inApp(Intent intent, boolean activity) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            PackageManager pm = app.getPackageManager();
            ResolveInfo info = activity ? pm.resolveActivity(intent, 0) : pm.resolveService(intent, 0);
            if (info != null && (activity ? info.activityInfo : info.serviceInfo) != null) {
                component = activity ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                        : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
        }
        return component == null || !component.getPackageName().equals(app.getPackageName()) ? null : component;
    }

    private void startActivity(Intent intent) throws Exception {
        ComponentName component = inApp(intent, true);
        if (component == null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                answerPermissions();
            } else {
                outside(intent);
            }
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        if (type == FacebookActivity.class) {
            signIn(intent);
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        ActivityController<? extends Activity> top = stack.peek();
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type && !c.get().isFinishing()) {
                existing = c;
                break;
            }
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean reorder = (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
        if (existing != null && (existing == top ? singleTop || clearTop || reorder : clearTop || reorder)) {
            System.out.println("-> " + type.getSimpleName() + " again");
            if (existing != top) {
                show(top.get());
                for (ActivityController<? extends Activity> c : stack) {
                    if (c == existing) {
                        break;
                    }
                    if (clearTop) {
                        c.get().finish();
                    }
                }
                pause(top);
                stack.remove(existing);
                stack.push(existing);
                existing.newIntent(intent);
                bringForward(existing);
                if (!top.get().isFinishing()) {
                    stop(top);
                }
            } else if (stopped.containsKey(existing)) {
                existing.newIntent(intent);
            } else { // a resumed screen pauses for its new intent
                existing.pause();
                existing.newIntent(intent);
                existing.resume();
            }
            shown = null;
            return;
        }
        System.out.println("-> " + type.getSimpleName());
        if (top != null) {
            show(top.get());
            pause(top);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Object asked = requestCodes().get(new Intent.FilterComparison(intent));
        if (top != null && asked != null && ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
            requests.put(controller.get(), new Request(top.get(), intent));
        }
        stack.push(controller);
        controller.setup();
        if (top != null) {
            stop(top);
        }
    }

    /** Robolectric's record of the request code of each intent that a screen started (-1: no result asked). */
    private Map<Intent.FilterComparison, ?> requestCodes() {
        Object instrumentation = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        return ReflectionHelpers.getField(Shadow.extract(instrumentation), "intentRequestCodeMap");
    }

    /** The screen that asked gets the result, as the finished screen set it. */
    private void deliverResult(Activity finished) {
        Request request = requests.remove(finished);
        if (request != null && !request.caller.isFinishing()) {
            giveResult(request.caller, request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    private void giveResult(Activity caller, Intent request, int code, Intent data) {
        shadowOf(caller).receiveResult(request, code, data);
        requestCodes().remove(new Intent.FilterComparison(request));
    }

    /**
     * Facebook's sign-in screen, played by the phone's user: with -Dfacebook=USER_ID the user signs
     * in as that user (a user of stubs/social/data) and the SDK gets a made-up token with the
     * permissions asked for; else the user backs out.
     */
    private void signIn(Intent intent) throws Exception {
        String user = System.getProperty("facebook");
        Activity caller = stack.peek().get();
        System.out.println("-> Facebook sign-in: " + (user == null ? "cancelled" : "signed in as " + user));
        ActivityController<? extends Activity> top = leave();
        if (user == null) {
            giveResult(caller, intent, Activity.RESULT_CANCELED, null);
        } else {
            SignedIn.answerLogin(caller, intent, Long.parseLong(user));
            requestCodes().remove(new Intent.FilterComparison(intent));
        }
        comeBack(top);
    }

    /** The top screen goes to the background: another app, or a screen that the phone plays, covers it. */
    private ActivityController<? extends Activity> leave() {
        ActivityController<? extends Activity> top = stack.peek();
        show(top.get());
        pause(top);
        stop(top);
        return top;
    }

    /** The user comes back to the screen, when nothing of the app's has covered it meanwhile. */
    private void comeBack(ActivityController<? extends Activity> c) {
        if (stack.peek() == c && stopped.containsKey(c)) {
            bringForward(c);
        }
    }

    /**
     * An intent that leaves the app is printed; an http(s) page goes to the phone's browser. The
     * other app covers the screen, and the user comes back from it.
     */
    private void outside(Intent intent) throws Exception {
        System.out.println("-> outside the app: " + describe(intent));
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : leave();
        Uri page = intent.getData();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && page != null
                && ("http".equals(page.getScheme()) || "https".equals(page.getScheme()))) {
            browse(page.toString());
        }
        if (top != null) {
            comeBack(top);
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type ").append(intent.getType());
        }
        if (intent.getPackage() != null) {
            text.append(" package ").append(intent.getPackage());
        }
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            text.append(' ').append(key.replace("android.intent.extra.", "")).append('=').append(
                    value instanceof Intent ? "[" + describe((Intent) value) + "]"
                            : value instanceof String[] ? Arrays.toString((String[]) value) : value);
        }
        return text.toString();
    }

    /**
     * The phone's browser opens the page: it fetches it and follows its redirects; one to a scheme
     * that the app handles hands the app that address. Only pages on this machine are fetched.
     */
    private void browse(String address) throws Exception {
        for (int hop = 0; hop < 10 && address != null; hop++) {
            Uri uri = Uri.parse(address);
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                Intent back = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                System.out.println("   [browser] hands on " + address);
                if (inApp(back, true) != null) {
                    startActivity(back);
                }
                return;
            }
            if (!onThisMachine(uri)) {
                System.out.println("   [browser] " + address + " (not on this machine: not fetched)");
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            System.out.println("   [browser] " + address + " -> " + status);
            connection.disconnect();
            address = status / 100 == 3 && location != null ? URI.create(address).resolve(location).toString() : null;
        }
    }

    /** Whether the host is this machine, asking no name server: localhost, or a name in the JVM's hosts file. */
    private static boolean onThisMachine(Uri uri) {
        String host = uri.getHost();
        if (System.getProperty(uri.getScheme() + ".proxyHost") != null) {
            return true;
        }
        if (host == null || (System.getProperty("jdk.net.hosts.file") == null && !"localhost".equals(host) && !host.startsWith("127."))) {
            return false;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (!address.isLoopbackAddress()) {
                    return false;
                }
            }
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /** The user answers the phone's permission prompt: allow, or deny with -Dpermissions=deny. */
    private void answerPermissions() {
        Activity activity = null;
        ShadowActivity.PermissionsRequest request = null;
        for (ActivityController<? extends Activity> c : stack) {
            request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                activity = c.get();
                break;
            }
        }
        if (activity == null) {
            return;
        }
        boolean allow = !"deny".equals(System.getProperty("permissions"));
        System.out.println("-> " + (allow ? "allowed " : "denied ") + Arrays.toString(request.requestedPermissions));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private boolean dropFinished() {
        boolean moved = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) {
                continue;
            }
            boolean wasTop = c == stack.peek();
            if (wasTop) {
                show(c.get());
                pause(c);
            }
            stack.remove(c);
            deliverResult(c.get());
            if (wasTop && !stack.isEmpty()) {
                bringForward(stack.peek());
            }
            stop(c);
            c.destroy();
            stopped.remove(c);
            moved = true;
        }
        return moved;
    }

    private void bringForward(ActivityController<? extends Activity> c) {
        if (stopped.remove(c) != null) {
            c.restart();
        }
        c.resume();
        shown = null;
    }

    private void pause(ActivityController<? extends Activity> c) {
        if (!stopped.containsKey(c)) {
            c.pause();
        }
    }

    private void stop(ActivityController<? extends Activity> c) {
        if (stopped.put(c, true) == null) {
            c.stop();
        }
    }

    private void startService(Intent intent) throws Exception {
        ComponentName component = inApp(intent, false);
        if (component == null) {
            System.out.println("-> outside the app: service " + describe(intent));
            return;
        }
        Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
        Service service = services.get(type);
        if (service == null) {
            System.out.println("-> service " + type.getSimpleName());
            service = Robolectric.buildService(type, intent).create().get();
            services.put(type, service);
            // the activities that bind to it from now on get its binder
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(component), component, service.onBind(intent));
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    /** The phone plays each started clip: it is prepared at once, and a local clip also ends. */
    private void playVideos(View view) {
        if (view instanceof VideoView) {
            VideoView video = (VideoView) view;
            ShadowVideoView shadow = shadowOf(video);
            if (shadow.getCurrentVideoState() != ShadowVideoView.START) {
                return;
            }
            Long started = playing.get(video);
            if (started == null) {
                playing.put(video, SystemClock.uptimeMillis());
                if (shadow.getOnPreparedListener() != null) {
                    shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
                }
            } else if (started > 0 && SystemClock.uptimeMillis() - started >= LOCAL_CLIP_MS
                    && String.valueOf(shadow.getVideoURIString()).startsWith("android.resource:")
                    && shadow.getOnCompletionListener() != null) {
                playing.put(video, 0L);
                shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                playVideos(group.getChildAt(i));
            }
        }
    }

    /** Carries out one step of -Dtaps (see the class comment). */
    private void tap(String step) throws Exception {
        Activity activity = stack.peek().get();
        tapped = activity;
        String[] part = step.split(":", -1);
        System.out.println(">> " + step);
        switch (part[0]) {
            case "back":
                View top = top(activity);
                long now = SystemClock.uptimeMillis();
                top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            case "up":
                List<View> upButtons = new ArrayList<>();
                toolbars(top(activity), new ArrayList<Menu>(), upButtons);
                assertTrue("no Up button on " + activity.getClass().getSimpleName(), !upButtons.isEmpty());
                upButtons.get(0).performClick();
                break;
            case "menu":
                menu(activity, part[1]);
                break;
            case "long":
                click(activity, Arrays.copyOfRange(part, 1, part.length), true);
                break;
            case "type":
                TextView field = (TextView) find(activity, part[1], 0);
                String text = step.substring(part[0].length() + part[1].length() + 2);
                field.requestFocus();
                field.setText(text);
                if (field instanceof EditText) {
                    ((EditText) field).setSelection(text.length());
                }
                break;
            case "swipe":
                swipe(activity, part[1], Integer.parseInt(part[2]));
                break;
            case "touch":
                float x = Float.parseFloat(part[1]);
                float y = Float.parseFloat(part[2]);
                drag(top(activity), x, y, x, y, 50);
                break;
            case "drag":
                drag(top(activity), Float.parseFloat(part[1]), Float.parseFloat(part[2]),
                        Float.parseFloat(part[3]), Float.parseFloat(part[4]), 300);
                break;
            case "gps":
                fix(Double.parseDouble(part[1]), Double.parseDouble(part[2]), Double.parseDouble(part[3]), Float.parseFloat(part[4]));
                break;
            case "track":
                track(part[1]);
                break;
            case "battery":
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(part[1])).putExtra(BatteryManager.EXTRA_SCALE, 100));
                break;
            case "network":
                boolean on = "on".equals(part[1]);
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? network : null);
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
                break;
            default:
                click(activity, part, false);
        }
    }

    /** A tap or long press on a view, on row N of a list, or on the Nth shown view with that id. */
    private void click(Activity activity, String[] part, boolean longPress) {
        View view = find(activity, part[0], 0);
        if (part.length > 1 && view instanceof AdapterView) {
            row((AdapterView<?>) view, part[1], longPress);
            return;
        }
        if (part.length > 1) {
            view = find(activity, part[0], Integer.parseInt(part[1]));
        }
        if (longPress) {
            view.performLongClick();
        } else {
            view.performClick();
        }
    }

    private void row(AdapterView<?> list, String spec, boolean longPress) {
        int position;
        if (list instanceof ExpandableListView) {
            String[] groupChild = spec.split("\\.");
            int group = Integer.parseInt(groupChild[0]);
            long packed = groupChild.length > 1
                    ? ExpandableListView.getPackedPositionForChild(group, Integer.parseInt(groupChild[1]))
                    : ExpandableListView.getPackedPositionForGroup(group);
            position = ((ExpandableListView) list).getFlatListPosition(packed);
            assertEquals("no row " + spec + " shown (a child shows once its group is open)", packed,
                    ((ExpandableListView) list).getExpandableListPosition(position));
        } else {
            position = Integer.parseInt(spec);
        }
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + spec + " in the list", row);
        long id = list.getItemIdAtPosition(position);
        if (longPress) {
            if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, id);
            } else {
                row.performLongClick();
            }
        } else if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, id);
        }
    }

    /** A finger swipes the pager, a page at a time, until page N shows. */
    private void swipe(Activity activity, String name, int page) throws Exception {
        ViewPager pager = (ViewPager) find(activity, name, 0);
        int[] at = new int[2];
        for (int i = 0; i < 10 && pager.getCurrentItem() != page; i++) {
            pager.getLocationInWindow(at);
            float y = at[1] + pager.getHeight() / 2f;
            float right = at[0] + pager.getWidth() * 0.9f;
            float left = at[0] + pager.getWidth() * 0.1f;
            boolean next = page > pager.getCurrentItem();
            drag(pager.getRootView(), next ? right : left, y, next ? left : right, y, 100);
            pass(500);
        }
        assertEquals("the pager " + name + " does not show page " + page, page, pager.getCurrentItem());
    }

    /** A finger goes down at one point, moves to the other in `ms` and lifts (a touch when both are one). */
    private void drag(View window, float x1, float y1, float x2, float y2, long ms) {
        long down = SystemClock.uptimeMillis();
        int moves = x1 == x2 && y1 == y2 ? 0 : 10;
        touchEvent(window, down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= moves; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / moves));
            touchEvent(window, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
        }
        if (moves == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
        touchEvent(window, down, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void touchEvent(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The options menu item: as the action bar or an action mode shows it, else from the overflow. */
    private void menu(Activity activity, String name) {
        int id = id(name);
        List<View> windows = windows(activity);
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> items = new ArrayList<>();
            collect(windows.get(w), null, items);
            for (View item : items) {
                if (((MenuView.ItemView) item).getItemData().getItemId() == id) {
                    item.performClick();
                    return;
                }
            }
        }
        List<Menu> menus = new ArrayList<>();
        toolbars(top(activity), menus, new ArrayList<View>());
        for (Menu menu : menus) {
            if (menu.findItem(id) != null && menu.findItem(id).isVisible() && menu.findItem(id).isEnabled()) {
                menu.performIdentifierAction(id, 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + name + " on " + activity.getClass().getSimpleName());
    }

    /** The menus and Up buttons of the shown toolbars (the action bar is one). */
    private static void toolbars(View view, List<Menu> menus, List<View> upButtons) {
        if (!view.isShown()) {
            return;
        }
        Drawable up = null;
        if (view instanceof androidx.appcompat.widget.Toolbar) {
            menus.add(((androidx.appcompat.widget.Toolbar) view).getMenu());
            up = ((androidx.appcompat.widget.Toolbar) view).getNavigationIcon();
        } else if (view instanceof android.widget.Toolbar) {
            menus.add(((android.widget.Toolbar) view).getMenu());
            up = ((android.widget.Toolbar) view).getNavigationIcon();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (up != null && child instanceof ImageButton && ((ImageButton) child).getDrawable() == up && child.isShown()) {
                    upButtons.add(child);
                }
                toolbars(child, menus, upButtons);
            }
        }
    }

    /** The GPS delivers a fix, in the phone's time. */
    private void fix(double latitude, double longitude, double altitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(ShadowSystem.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(location);
    }

    /** Plays a track file fix by fix: the phone's time passes as the file says between fixes. */
    private void track(String name) throws Exception {
        File file = new File(name);
        List<String> lines;
        if (file.exists()) {
            lines = Files.readAllLines(file.toPath());
        } else {
            try (InputStream in = StartRun.class.getResourceAsStream("/start/" + name)) {
                assertNotNull("no track file " + name, in);
                lines = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
            }
        }
        double last = 0;
        int fixes = 0;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] field = line.split(",");
            double seconds = Double.parseDouble(field[0].trim());
            pass(Math.round((seconds - last) * 1000));
            last = seconds;
            fix(Double.parseDouble(field[1].trim()), Double.parseDouble(field[2].trim()),
                    Double.parseDouble(field[3].trim()), Float.parseFloat(field[4].trim()));
            fixes++;
        }
        System.out.println("   [gps] " + fixes + " fixes in " + Math.round(last) + " s");
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /** The index-th view on screen with that id, in the topmost window that shows one (none under a dialog). */
    private View find(Activity activity, String name, int index) {
        List<View> windows = windows(activity);
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(w), id(name), found);
            if (found.isEmpty()) { // a framework layout's view (a framework dialog's list) under the same name
                collect(windows.get(w), app.getResources().getIdentifier(name, "id", "android"), found);
            }
            if (!found.isEmpty()) {
                assertTrue("only " + found.size() + " views " + name + " on screen", index < found.size());
                return found.get(index);
            }
            assertTrue("a dialog covers " + name, w == 0 || isPopup(windows.get(w)));
        }
        throw new AssertionError("no view " + name + " on " + activity.getClass().getSimpleName());
    }

    /** The views on screen with that id (with no id: the menu items shown as views), in layout order. */
    private static void collect(View view, Integer id, List<View> found) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (id == null ? view instanceof MenuView.ItemView : view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The screen's windows from the bottom up: the screen itself, then its dialogs and popups. */
    private static List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            if (root != decor && owner(root.getContext()) == activity && root.getVisibility() == View.VISIBLE
                    && root.isAttachedToWindow()) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static boolean isPopup(View window) {
        return window.getClass().getSimpleName().contains("Popup");
    }

    private static View top(Activity activity) {
        List<View> windows = windows(activity);
        return windows.get(windows.size() - 1);
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Writes the screen (and each dialog or popup over it) as PNG and prints its visible text, once a state. */
    private void show(Activity activity) {
        if (activity == shown) {
            return;
        }
        shown = activity;
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== screen " + name);
        List<View> windows = windows(activity);
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            String kind = isPopup(window) ? "popup" : "dialog";
            if (i > 0) {
                System.out.println("   [" + kind + "]");
            }
            // drawn first: a drawing moves a scroll that is under way (a pager's page) to where it now is
            String file = write(window, i == 0 ? name : name + "-" + kind + (i > 1 ? i : ""));
            printText(window);
            System.out.println("   (" + file + ")");
        }
        List<Menu> menus = new ArrayList<>();
        List<View> itemViews = new ArrayList<>();
        toolbars(windows.get(0), menus, new ArrayList<View>());
        collect(windows.get(0), null, itemViews);
        Set<Integer> items = new LinkedHashSet<>();
        for (View item : itemViews) {
            items.add(((MenuView.ItemView) item).getItemData().getItemId());
        }
        for (Menu menu : menus) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i).getItemId());
                }
            }
        }
        items.remove(0);
        if (!items.isEmpty()) {
            StringBuilder names = new StringBuilder("   [menu]");
            for (int item : items) {
                names.append(' ').append(app.getResources().getResourceEntryName(item));
            }
            System.out.println(names);
        }
    }

    /** Prints the toasts and notifications that the app showed since the last look. */
    private void news() {
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        if (shownToasts.size() > toasts) {
            toasts = shownToasts.size();
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : posted) {
            String text = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (notifications.add(text)) {
                System.out.println("   [notification] " + text);
            }
        }
    }

    private void printText(View view) {
        // a view pager's pages beside the shown one are not on screen
        if (!view.isShown() || (view.getParent() instanceof ViewPager && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("   [web] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) view);
            String address = video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString();
            if (address != null) {
                System.out.println("   [video] " + address);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }

    private String write(View view, String name) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "not drawn: no size";
        }
        view.jumpDrawablesToCurrentState(); // a state change's animation has ended by the time one looks
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        return file.toString();
    }
}
