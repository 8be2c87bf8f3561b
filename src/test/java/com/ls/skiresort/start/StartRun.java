package com.ls.skiresort.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app as a phone runs it, under Robolectric. It starts the manifest's launcher
 * activity and then only does the phone's part: it lets time pass, runs the activities and services
 * that the app starts, plays local clips to their end, and taps the views named in -Dtaps (id
 * names, in order; "back" presses Back). The phone has location and Bluetooth on, and the user
 * allows what the app asks for. Each screen is written as a PNG under &lt;build dir&gt;/start/ and
 * its visible text is printed. Not part of the normal test run:
 *
 * <pre>mvn test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false -Dtaps=imgReport,back,imgCams</pre>
 *
 * Other properties: gps=off, bluetooth=off, permissions=deny, settle (ms of quiet before a screen
 * counts as shown, default 2000), wait (ms a step may take at most, default 60000), log=true (the
 * app's log).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRun {

    private static final long LOCAL_CLIP_MS = 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<ActivityController<?>, Boolean> stopped = new HashMap<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Map<VideoView, Long> playing = new HashMap<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final File out = new File(System.getProperty("build.dir", "target"), "start");
    private final long settle = Long.getLong("settle", 2000);
    private final long maxWait = Long.getLong("wait", 60000);
    private Activity shown;
    private Activity tapped;
    private int screens;
    private int startId;
    private int toasts;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        out.mkdirs();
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

    /** The phone's settings: location on, Bluetooth on (-Dgps=off, -Dbluetooth=off), its device id. */
    private void phone() {
        boolean gps = !"off".equals(System.getProperty("gps"));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(!"off".equals(System.getProperty("bluetooth")));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a7e3b2f4e61");
    }

    /** Lets the app run until nothing new happens for `settle` ms, then shows the top screen. */
    private void settle() throws Exception {
        long deadline = System.currentTimeMillis() + maxWait;
        long quietSince = System.currentTimeMillis();
        while (!stack.isEmpty() && System.currentTimeMillis() < deadline
                && System.currentTimeMillis() - quietSince < settle) {
            if (step() || !backgroundIdle()) {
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
        tapped = null;
    }

    /** 100 ms pass on the phone; what the app started or finished in that time is carried out. */
    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    /** True while no other thread runs the app's own code (a load, a parse, a request). */
    private boolean backgroundIdle() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = entry.getKey().getState();
            if (entry.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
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
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("-> outside the app: " + intent);
            return null;
        }
        return component;
    }

    private void startActivity(Intent intent) throws Exception {
        ComponentName component = inApp(intent, true);
        if (component == null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                answerPermissions();
            }
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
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
                top.pause();
                stack.remove(existing);
                stack.push(existing);
                existing.newIntent(intent);
                bringForward(existing);
                if (!top.get().isFinishing()) {
                    stop(top);
                }
            } else {
                existing.newIntent(intent);
            }
            shown = null;
            return;
        }
        System.out.println("-> " + type.getSimpleName());
        if (top != null) {
            show(top.get());
            top.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        controller.setup();
        if (top != null) {
            stop(top);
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
                c.pause();
            }
            stack.remove(c);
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

    private void stop(ActivityController<? extends Activity> c) {
        if (stopped.put(c, true) == null) {
            c.stop();
        }
    }

    private void startService(Intent intent) throws Exception {
        ComponentName component = inApp(intent, false);
        if (component == null) {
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

    private void tap(String name) throws Exception {
        Activity activity = stack.peek().get();
        Dialog dialog = topDialog();
        tapped = activity;
        if ("back".equals(name)) {
            System.out.println(">> back");
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
            return;
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        assertNotNull("no view " + name + " on " + activity.getClass().getSimpleName(), view);
        System.out.println(">> tap " + name);
        view.performClick();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Writes the screen (and a dialog over it) as PNG and prints its visible text, once a state. */
    private void show(Activity activity) {
        if (activity == shown) {
            return;
        }
        shown = activity;
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== screen " + name);
        printText(activity.getWindow().getDecorView());
        write(activity.getWindow().getDecorView(), name);
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("   [dialog]");
            printText(dialog.getWindow().getDecorView());
            write(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        if (shownToasts.size() > toasts) {
            toasts = shownToasts.size();
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }

    private void write(View view, String name) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        System.out.println("   (" + file + ")");
    }
}
