package com.example.lyf.yflibrary;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asks for the permissions handed to it in the extra "permission" and answers PermissionHelper.callback
 * with onGranted when all are granted, onDenied otherwise.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permission");
        if (permissions == null || permissions.length == 0) {
            answer(true);
            return;
        }
        PermissionUtils.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            answer(PermissionUtils.allGranted(grantResults));
        }
    }

    private void answer(boolean granted) {
        PermissionCallback callback = PermissionHelper.callback;
        PermissionHelper.callback = null;
        if (callback != null) {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
        finish();
        overridePendingTransition(R$anim.activity_slide_in, R$anim.activity_slide_out);
    }
}
