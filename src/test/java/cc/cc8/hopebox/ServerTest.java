/*
 * Tests the update check, the game list and the usage log against the local server. Before each
 * test the server is started and its version is set to 1.0.0, the app's own version per the first
 * test. The After method sets the version back, so the tests that raise it to 2.0.0 don't change
 * the following tests. Each test starts the app with permission granted and polls the screen text
 * or the started intents for up to 20 seconds.
 */
package cc.cc8.hopebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.view.View;

import cc.cc8.hopebox.host.Host;
import cc.cc8.hopebox.util.InstallationIdentifier;
import cc.cc8.hopebox.view.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Against the stand-in server: the update check and the game list. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
        Host.setServerSetting("version", "1.0.0");
    }

    @After
    public void sameVersion() throws Exception {
        // Puts the version back even when a test that changed it fails partway.
        Host.setServerSetting("version", "1.0.0");
    }

    @Test
    public void sameVersionShowsTheServersGamesNotInstalled() {
        MainActivity activity = Host.startApp(true);
        // Waits for one title to appear; the assertion after it expects the other titles and the
        // percentages to be on the same screen.
        assertTrue(Host.idleUntil(() -> Host.screen(activity).contains("灵魂骑士"), 20000));
        assertTrue(Host.screen(activity).containsAll(java.util.Arrays.asList("命运之子", "Destiny Child", "汉化：95.0%", "Soul Knights", "汉化：40.0%")));
        FloatingActionButton fab = activity.getWindow().getDecorView().findViewById(R.id.fab);
        // The download tint shows the game is not installed here, because this test installs no
        // package.
        assertEquals(activity.getResources().getColor(R.color.fab_download), fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void newerVersionDownloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
        Host.setServerSetting("version", "2.0.0");
        // With installs allowed, the downloaded update goes straight to an ACTION_VIEW installer
        // intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity activity = Host.startApp(true);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda store the intent it found, because a lambda can't
        // assign to a local variable.
        assertTrue(Host.idleUntil(() -> (install[0] = Host.nextStarted(Intent.ACTION_VIEW)) != null, 20000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK's URI has to come from the app's own FileProvider authority.
        assertEquals("cc.cc8.hopebox.provider", install[0].getData().getAuthority());
        // The update is saved as app-release.apk at the root of external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "app-release.apk");
        assertTrue(apk.length() > 0);
        assertTrue(Host.screen(activity).contains("下载完成！启动安装.."));
    }

    @Test
    public void updateWaitsForUnknownSourcesToBeAllowedInSettings() throws Exception {
        // the provider keeps the storage root of this class's earlier test; a phone's root does not move
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Host.setServerSetting("version", "2.0.0");
        // With installs refused, the app is expected to open the unknown-sources settings for
        // itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.idleUntil(() -> Host.screen(activity).contains("下载完成！启动安装.."), 20000));
        Intent settings = Host.nextStarted(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The settings intent names the app by a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // The permission is granted before the result arrives, and the result code is CANCELED.
        // The test still expects the installer intent, so the app goes by the granted permission,
        // not by the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("application/vnd.android.package-archive", Host.nextStarted(Intent.ACTION_VIEW).getType());
    }

    @Test
    public void loginUsageLineReachesTheServer() throws Exception {
        MainActivity activity = Host.startApp(true);
        // Usage lines have the form installation id, a tab, then the event.
        String line = InstallationIdentifier.getInstallationId(activity) + "\tlogin";
        File log = new File("target/server/usage.log");
        assertTrue(Host.idleUntil(() -> {
            try {
                // A read that fails while the server is still writing counts as not yet found and
                // is polled again.
                return log.exists() && Files.readAllLines(log.toPath()).contains(line);
            } catch (Exception e) {
                return false;
            }
        }, 20000));
    }
}
