package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Stand-in for the ImmersionBar status-bar library, which no registry here serves:
 * only the calls HopeBox makes. x(activity) binds it, g() makes the status bar transparent, e() releases it.
 */
public class ImmersionBar {
    private Activity activity;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar x(Activity activity) {
        return new ImmersionBar(activity);
    }

    public void g() {
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void e() {
        activity = null;
    }
}
