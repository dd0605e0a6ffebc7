/*
 * Receives the outcome of a permission request made through PermissionHelper.
 */
package com.example.lyf.yflibrary;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
