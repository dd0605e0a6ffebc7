package cc.cc8.hopebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.cc8.hopebox.host.Host;
import cc.cc8.hopebox.model.HopeUser;
import cc.cc8.hopebox.model.httpmodels.Charge;
import cc.cc8.hopebox.model.httpmodels.LanguageResponse;
import cc.cc8.hopebox.model.httpmodels.UserLoginResponse;
import cc.cc8.hopebox.model.translators.GameBase;
import cc.cc8.hopebox.util.FileSaver;
import cc.cc8.hopebox.view.LoginActivity;
import cc.cc8.hopebox.view.MainActivity;

import com.pingplusplus.android.Pingpp;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import org.jak_linux.dns66.vpn.AdVpnService;
import org.jak_linux.dns66.vpn.Command;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The card, settings, back key, login, pay, VPN and menu as a user starts them, and the crash log (the failed download: DownloadFailureTest). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Host.startServer();
        Host.setServerSetting("version", "1.0.0");
        activity = Host.startApp(true);
        assertTrue(Host.idleUntil(() -> Phone.card(activity, "灵魂骑士") != null, 20000));
    }

    View fabOf(String name) {
        View card = Phone.card(activity, name);
        assertEquals(0, Phone.state(card));
        return card.findViewById(R.id.fab);
    }

    @Test
    public void gameWithoutDownloadUrlOpensTheMarket() {
        fabOf("命运之子").performClick();
        assertEquals("market://details?id=kr.example.destinychild", Host.nextStarted(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void withoutMarketNorStockBrowserTheStoreOpensInAnyBrowser() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        fabOf("命运之子").performClick();
        assertEquals("请安装ApkPure/应用宝后再点击下载", ShadowToast.getTextOfLatestToast());
        assertEquals("https://apkpure.com", Host.nextStarted(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void gameWithDownloadUrlIsDownloadedAndHandedToTheInstaller() {
        fabOf("命运之子 日服").performClick();
        Intent[] install = new Intent[1];
        assertTrue(Host.idleUntil(() -> (install[0] = Host.nextStarted(Intent.ACTION_VIEW)) != null, 20000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("/destinychild-jp.apk"));
        assertTrue(ShadowToast.showedToast("下载完成！"));
    }

    @Test
    public void destinyChildSettingsFlipToggleAndAreKept() {
        View card = Phone.card(activity, "命运之子");
        card.findViewById(R.id.setting_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(card.findViewById(R.id.game_setting_tab).isShown());
        assertFalse(card.findViewById(R.id.game_info_tab).isShown());
        card.findViewById(R.id.dc_voice_jp_sel).performClick();
        card.findViewById(R.id.dc_lang_zh_t_sel).performClick();
        int selected = activity.getResources().getColor(R.color.slightlyWhite);
        int unselected = activity.getResources().getColor(R.color.lightBlue);
        assertEquals(selected, ((TextView) card.findViewById(R.id.dc_voice_jp_sel)).getCurrentTextColor());
        assertEquals(unselected, ((TextView) card.findViewById(R.id.dc_voice_kr_sel)).getCurrentTextColor());
        card.findViewById(R.id.fab).performClick();

        MainActivity again = Host.startApp(true);
        assertTrue(Host.idleUntil(() -> Phone.card(again, "命运之子") != null, 20000));
        View next = Phone.card(again, "命运之子");
        assertEquals(selected, ((TextView) next.findViewById(R.id.dc_voice_jp_sel)).getCurrentTextColor());
        assertEquals(selected, ((TextView) next.findViewById(R.id.dc_lang_zh_t_sel)).getCurrentTextColor());
        assertEquals(unselected, ((TextView) next.findViewById(R.id.dc_lang_zh_s_sel)).getCurrentTextColor());
    }

    @Test
    public void backTwiceWithinHalfASecondExits() {
        activity.onBackPressed();
        assertEquals("双击退出希望盒子", ShadowToast.getTextOfLatestToast());
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }

    LoginActivity login(AlertDialog[] dialog) {
        View view = View.inflate(activity, R.layout.login_view, null);
        dialog[0] = new AlertDialog.Builder(activity).setView(view).setTitle("请先登陆").setCancelable(false).create();
        LoginActivity login = new LoginActivity(activity, dialog[0]);
        login.bindViews(view);
        dialog[0].show();
        return login;
    }

    @Test
    public void loginChecksItsFieldsAndTheServer() {
        HopeUser.SaveAccount("hope", "wrong-pass");
        AlertDialog[] dialog = new AlertDialog[1];
        login(dialog);
        EditText user = dialog[0].findViewById(R.id.email);
        EditText password = dialog[0].findViewById(R.id.password);
        assertEquals("hope", user.getText().toString());
        assertEquals("wrong-pass", password.getText().toString());
        assertTrue(((CheckBox) dialog[0].findViewById(R.id.remember_check_box)).isChecked());

        password.setText("");
        dialog[0].findViewById(R.id.login_button).performClick();
        assertEquals(activity.getString(2131558439), password.getError().toString());
        user.setText("");
        dialog[0].findViewById(R.id.login_button).performClick();
        assertEquals(activity.getString(2131558438), user.getError().toString());

        user.setText("hope");
        password.setText("wrong-pass");
        dialog[0].findViewById(R.id.login_button).performClick();
        assertTrue(Host.idleUntil(() -> password.getError() != null && "账号或密码错误!".equals(password.getError().toString()), 20000));

        password.setText("hope-pass");
        dialog[0].findViewById(R.id.login_button).performClick();
        assertTrue(Host.idleUntil(() -> !dialog[0].isShowing() && LanguageResponse.allLanguageInfos.size() == 3, 20000));
        assertEquals(Integer.valueOf(1001), UserLoginResponse.getInstance().getUid());
        assertEquals(Integer.valueOf(16), UserLoginResponse.getInstance().getInfo().getGroup());
        assertEquals("hope-pass", HopeUser.GetAccount()[0].getPassword());

        login(dialog);
        dialog[0].findViewById(R.id.register_button).performClick();
        assertTrue(Host.nextStarted(Intent.ACTION_VIEW).getDataString().contains("mod=register"));
    }

    @Test
    public void payResultsCancelFailAndInvalid() {
        GameBase.CurrentCharge = new Charge("alipay", "1001_M_1");
        Pingpp.answerWith("cancel");
        Pingpp.createPayment(activity, GameBase.CurrentCharge.toString());
        Host.idleUntil(() -> GameBase.CurrentCharge == null, 2000);
        assertNull(GameBase.CurrentCharge);
        for (String[] answer : new String[][]{{"fail", "【支付失败】"}, {"invalid", "【支付异常】"}}) {
            GameBase.CurrentCharge = new Charge("wx", "1001_Y_1");
            Pingpp.answerWith(answer[0]);
            Pingpp.createPayment(activity, GameBase.CurrentCharge.toString());
            assertTrue(Host.idleUntil(() -> Host.screen(activity).stream().anyMatch(line -> line.startsWith(answer[0] + "\n" + answer[1])), 2000));
            assertNull(GameBase.CurrentCharge);
        }
        Pingpp.answerWith("fail");
    }

    @Test
    public void vpnStartsAndStopsWithTheActivity() {
        activity.startVpnIfStopped();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Command.START.ordinal(), start.getIntExtra("COMMAND", -1));
        Robolectric.buildService(AdVpnService.class, start).create().startCommand(0, 1);
        assertEquals(AdVpnService.VPN_STATUS_RUNNING, AdVpnService.vpnStatus);
        Host.app.destroy();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Command.STOP.ordinal(), stop.getIntExtra("COMMAND", -1));
        Robolectric.buildService(AdVpnService.class, stop).create().startCommand(0, 2);
        assertEquals(AdVpnService.VPN_STATUS_STOPPED, AdVpnService.vpnStatus);
    }

    @Test
    public void optionsMenuHoldsSettings() {
        MenuBuilder menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("设置", settings.getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(settings));
    }

    @Test
    public void crashLeavesItsTraceAndReachesThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] reached = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> reached[0] = error);
        FileSaver.instance.init(activity);
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash for the log");
            });
            crash.start();
            crash.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("crash for the log", reached[0].getMessage());
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "crash.log").toPath()));
        assertTrue(log.contains("java.lang.IllegalStateException: crash for the log"));
    }
}
