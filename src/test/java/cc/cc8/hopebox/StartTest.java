/*
 * Tests three separate paths: a start with no server, where the update check and the game list
 * both fail; a start with storage permission refused, which stops before the update check; and
 * database contents surviving a new DaoSession. startApp's argument decides whether the permission
 * is granted.
 */
package cc.cc8.hopebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cc.cc8.hopebox.host.Host;
import cc.cc8.hopebox.model.DCSettings;
import cc.cc8.hopebox.model.DaoMaster;
import cc.cc8.hopebox.model.DaoSession;
import cc.cc8.hopebox.model.HopeUser;
import cc.cc8.hopebox.view.CrashApplication;
import cc.cc8.hopebox.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, its permissions and its database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startWithoutServerReachesUpdateCheckAndShowsItsFailure() throws Exception {
        // With the server stopped, both the update request and the game-list request fail.
        Host.stopServer();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.screen(activity).contains("检查更新"));
        assertTrue(String.valueOf(Host.screen(activity)),
                Host.idleUntil(() -> Host.screen(activity).contains("获取更新失败"), 20000));
        // Toasts appear in Host.screen with a "[toast] " prefix.
        assertTrue(Host.idleUntil(() -> Host.screen(activity).contains("[toast] 获取游戏列表失败，似乎没有联网呢？"), 20000));
        assertTrue(!Host.screen(activity).contains("检查更新"));
    }

    @Test
    public void storagePermissionRefusedInPermissionActivityEndsInOnDenied() {
        // false refuses storage permission, so the app must end on its permission-failure text.
        MainActivity activity = Host.startApp(false);
        assertTrue(Host.idleUntil(() -> Host.screen(activity).contains("获取权限失败，程序即将自动退出哦。"), 5000));
        // The update check never starts once the permission is refused.
        assertTrue(!Host.screen(activity).contains("检查更新"));
    }

    @Test
    public void settingsAndAccountsSurviveANewDaoSession() {
        Application app = RuntimeEnvironment.getApplication();
        DaoSession first = ((CrashApplication) app).getDaoSession();
        first.getDCSettingsDao().insert(new DCSettings(null, "jp", "t"));
        assertTrue(HopeUser.SaveAccount("hope", "hope-pass"));
        // Saving the same account twice must leave one record holding the later password, as the
        // checks on the second session confirm.
        assertTrue(HopeUser.SaveAccount("hope", "new-pass"));

        // Opens a second session on the same database name, so the rows can only come from what
        // the first session stored.
        DaoSession second = DaoMaster.newDevSession(app, "dcsettings-db");
        DCSettings settings = second.getDCSettingsDao().queryBuilder().unique();
        assertEquals("jp", settings.getVoice());
        assertEquals("t", settings.getLang());
        // HopeUser reads through a dao set with SetDao, so it is pointed at the second session
        // before the read.
        HopeUser.SetDao(second);
        HopeUser[] accounts = HopeUser.GetAccount();
        assertEquals(1, accounts.length);
        assertEquals("new-pass", accounts[0].getPassword());
    }
}
