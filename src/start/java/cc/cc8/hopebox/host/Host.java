package cc.cc8.hopebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cc8.hopebox.view.MainActivity;

import com.example.lyf.yflibrary.PermissionActivity;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of starting HopeBox under Robolectric: the stand-in server, the app with its storage
 * permissions granted as a user grants them, the main looper, and what the screen shows.
 */
public final class Host {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final File SETTINGS = new File("target/server/settings.properties");
    private static Process server;
    /** The controller of the MainActivity that startApp started last. */
    public static ActivityController<MainActivity> app;

    private Host() {
    }

    /** Starts the stand-in server in its own JVM unless it already answers. */
    public static synchronized void startServer() throws Exception {
        File dir = SETTINGS.getParentFile();
        dir.mkdirs();
        if (!SETTINGS.exists()) Files.copy(new File("stubs/server/settings.properties").toPath(), SETTINGS.toPath());
        if (answers(443) && answers(81)) return;
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "stubs/server/Server.java", SETTINGS.getPath(), "target/certs/service.p12")
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        idleUntil(() -> answers(443) && answers(81), 30000);
        if (!answers(443)) throw new IllegalStateException("stand-in server did not start: see target/server/server.log");
    }

    /** Stops the stand-in server, also one that an earlier start left running. */
    public static synchronized void stopServer() throws Exception {
        ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").contains("stubs/server/Server.java"))
                .forEach(ProcessHandle::destroy);
        idleUntil(() -> !answers(443) && !answers(81), 10000);
        server = null;
    }

    /** The next activity the app started with the given action, skipping others. */
    public static Intent nextStarted(String action) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) return next;
        }
        return null;
    }

    /** Changes one setting of the running stand-in server (it reads them on every request). */
    public static void setServerSetting(String key, String value) throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        settings.setProperty(key, value);
        File next = new File(SETTINGS.getPath() + ".new");
        try (FileOutputStream out = new FileOutputStream(next)) {
            settings.store(out, null);
        }
        Files.move(next.toPath(), SETTINGS.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the application and MainActivity (the phone has its download folder); PermissionActivity answers grant. */
    public static MainActivity startApp(boolean grant) {
        SoLoader.setInTestMode();
        cc.cc8.hopebox.model.translators.GameBase.download.mkdirs();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        answerPermissions(grant);
        return app.get();
    }

    /** Answers the PermissionActivity that the app started, as a user taps allow or deny. */
    public static PermissionActivity answerPermissions(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) return null;
        } while (next.getComponent() == null || !PermissionActivity.class.getName().equals(next.getComponent().getClassName()));
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, -1);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return activity;
    }

    /** Runs the main looper until condition holds or timeoutMillis pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the visible views of the activity, then of each showing dialog, then the latest toast. */
    public static List<String> screen(Activity activity) {
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), lines);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                lines.add("[dialog]");
                texts(dialog.getWindow().getDecorView(), lines);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) lines.add("[toast] " + ShadowToast.getTextOfLatestToast());
        return lines;
    }

    private static void texts(View view, List<String> lines) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), lines);
        }
    }
}
