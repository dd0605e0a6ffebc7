/*
 * Static helpers for runtime permissions. checkPermissions sorts a permission array into "all
 * granted" or "some missing" and tells the caller through Callback, synchronously on the calling
 * thread. getDeniedPermissions does the per-permission check, and allGranted reads the result
 * array handed back after a request.
 */
package com.example.lyf.yflibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static void checkPermissions(Activity activity, String[] permission, Callback callback) {
        // Below API 23 the runtime permission model does not exist, so permissions count as
        // granted without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAllGranted();
        } else {
            List<String> deniedPermissions = getDeniedPermissions(activity, permission);
            // getDeniedPermissions returns a list, never null, so an empty list is the only way to
            // reach onAllGranted here. Example: for a camera permission and a contacts permission
            // where only the camera one is held, onDenied receives a list holding just the
            // contacts permission.
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                callback.onDenied(deniedPermissions);
            } else {
                callback.onAllGranted();
            }

        }
    }

    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED marks the permission as denied.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (shouldShowRationale(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

    }

    /**
     * Returns true at the first permission the system wants explained, and false for an empty
     * array.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty array counts as not granted, so a request that returned no results is never
        // taken as success. Example: {0, -1} fails on the second entry and {0, 0} passes.
        if (grantResults.length < 1) {
            return false;
        } else {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }

    public interface Callback {
        void onAllGranted();

        void onDenied(List<String> list);
    }
}
