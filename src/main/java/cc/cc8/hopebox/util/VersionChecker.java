package cc.cc8.hopebox.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, compared with the server's to decide on an update.
 */
public class VersionChecker {
    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    /** The versionName of the app's manifest. */
    public String getCurrentVersion() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
