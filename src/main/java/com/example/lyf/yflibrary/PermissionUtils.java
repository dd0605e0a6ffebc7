package com.example.lyf.yflibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public PermissionUtils() {
    }

    /**
     * Below API 23, permissions are granted at install time, so every request counts as granted
     * without checking.
     */
    public static void checkPermissions(Activity activity, String[] permission, Callback callback) {
        if (Build.VERSION.SDK_INT < 23) {
            callback.onAllGranted();
        } else {
            List<String> deniedPermissions = getDeniedPermissions(activity, permission);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                callback.onDenied(deniedPermissions);
            } else {
                callback.onAllGranted();
            }

        }
    }

    /**
     * Returns a new list, never null, of permissions not currently granted; it is empty when all
     * are held.
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        String[] permissionArray = permissions;
        int length = permissions.length;

        for (int index = 0; index < length; ++index) {
            String permission = permissionArray[index];
            // 0 is PackageManager.PERMISSION_GRANTED; any other result marks the permission as
            // denied.
            if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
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
     * True if the system would show a rationale for at least one permission; stops at the first
     * match.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        String[] permissionArray = permissions;
        int length = permissions.length;

        for (int index = 0; index < length; ++index) {
            String permission = permissionArray[index];
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empty results count as not granted, and any single nonzero entry fails the whole set.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        } else {
            int[] results = grantResults;
            int length = grantResults.length;

            for (int index = 0; index < length; ++index) {
                int grantResult = results[index];
                if (grantResult != 0) {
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
