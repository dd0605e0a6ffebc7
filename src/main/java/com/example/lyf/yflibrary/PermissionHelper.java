package com.example.lyf.yflibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Static entry point that checks permissions and reports through a single PermissionCallback.
 */
public class PermissionHelper {
    public static PermissionCallback callback;

    /**
     * The context must be an Activity or the cast throws ClassCastException. The callback is kept
     * in a static field until it is answered, so each call replaces the previous one.
     */
    public static void request(final Context context, String[] permission, PermissionCallback callback) {
        PermissionHelper.callback = callback;
        PermissionUtils.checkPermissions((Activity) context, permission, new PermissionUtils.Callback() {
            public void onAllGranted() {
                PermissionCallback granted = PermissionHelper.callback;
                PermissionHelper.callback = null;
                if (granted != null) {
                    granted.onGranted();
                }

            }

            public void onDenied(List<String> deniedPermissions) {
                // Missing permissions are handed to PermissionActivity to be requested there
                Intent intent = new Intent(context, PermissionActivity.class);
                // The extra key "permission" must match the key the receiving activity reads.
                String[] denied = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                intent.putExtra("permission", denied);
                context.startActivity(intent);
            }
        });
    }
}
