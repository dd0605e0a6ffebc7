package cc.cc8.hopebox.host;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host fix: on a phone, an app's external files directory is "Android/data/<package>/files" inside external storage;
 * Robolectric's own shadow leaves out "files", so every app's "files/../" is the shared "Android/data".
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContextImpl extends ShadowContextImpl {
    @RealObject
    private Context realContextImpl;

    @Implementation
    @Override
    protected File getExternalFilesDir(String type) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + realContextImpl.getPackageName() + "/files");
        if (type != null) {
            dir = new File(dir, type);
        }
        dir.mkdirs();
        return dir;
    }
}
