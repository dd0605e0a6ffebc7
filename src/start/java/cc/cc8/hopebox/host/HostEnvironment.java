package cc.cc8.hopebox.host;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host fix: on a phone, a public directory such as "/download/" lies inside external storage; Robolectric's own
 * shadow resolves a leading "/" to the root of this machine's file system instead.
 */
@Implements(Environment.class)
public class HostEnvironment extends ShadowEnvironment {
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        return type == null ? ShadowEnvironment.getExternalStoragePublicDirectory(null) : new File(getExternalStorageDirectory(), type);
    }
}
