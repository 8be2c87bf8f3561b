/*
 * Static helpers around the android.hardware.Camera API: opening the default camera, checking for
 * a camera feature, setting rotation and orientation parameters, and picking a preview size. Each
 * parameter helper reads the camera's Parameters, changes them and writes them back with
 * setParameters, so the camera passed in must already be open. Failures in opening or in the
 * reflective calls are logged or printed rather than thrown.
 */
package com.ls.skiresort.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.ls.logger.L;

import java.lang.reflect.Method;
import java.util.List;

public final class CameraHelper {

    /**
     * setRotation and setDisplayOrientation are looked up by reflection in separate try blocks, so
     * a missing or failing method is printed and the other call still runs. The raw "orientation"
     * key is set regardless. setParameters comes last so the rotation stored on parameters reaches
     * the camera.
     */
    public static void setPortraitMode(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        parameters.set("orientation", "portrait");

        try {
            Method method = parameters.getClass().getMethod("setRotation",
                    new Class[] { Integer.TYPE });

            method.invoke(parameters, 90);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            Method method1 = camera.getClass().getMethod("setDisplayOrientation",
                    new Class[] { Integer.TYPE });

            method1.invoke(camera, 90);
        } catch (Exception e) {

            e.printStackTrace();
        }
        camera.setParameters(parameters);
    }

    /**
     * The values 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE. Any
     * other orientation leaves the keys unchanged, but the parameters are still written back.
     */
    public static void setOrientationMode(Context context, Camera camera) {
        Camera.Parameters params = camera.getParameters();

        if (context.getResources().getConfiguration().orientation == 1) {
            params.set("orientation", "portrait");
            params.set("rotation", 90);
        }
        if (context.getResources().getConfiguration().orientation == 2) {
            params.set("orientation", "landscape");
            params.set("rotation", 0);
        }
        camera.setParameters(params);
    }

    @SuppressWarnings("deprecation")
    public boolean checkCameraHardware(Context context) {
        if( context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA )) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Camera.open() opens the first back-facing camera. Any exception, such as the camera being in
     * use, is logged and null is returned, so callers must check for null.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return c;
    }

    public static boolean isCameraPresent(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Finds the size closest to the target height among sizes within 0.1 of the target aspect
     * ratio. For 1280x720 (ratio 1.778) with 1920x1080, 1280x720 and 640x480, it skips 640x480
     * (1.333) and picks 1280x720 (height diff 0 versus 360). If no size passes the ratio test, a
     * second pass picks the closest height regardless of ratio. A null or empty list yields null,
     * and ties keep the earlier size because the comparison is strict.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) width / height;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = height;

        // Try to find an size that matches the aspect ratio and has the closest size to the desired height
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find a size that matches the desired aspect ratio and size, ignore the requirement.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }
}
